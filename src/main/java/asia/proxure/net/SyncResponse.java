/*
 * Holds one reply of the sign-in or notice calls. DataParser.parseUserSettings fills it, or
 * SyncClient builds a bare one when a call throws and sets only resultCode. Every field starts at
 * a neutral value (0, false or an empty string), so an element missing from the reply leaves that
 * default rather than null. The account ids, storage use, notice and IP-PBX values all arrive
 * together from the same parse.
 */
package asia.proxure.net;

/**
 * Reply of the sign-in and notice calls (SyncClient), read from the compact user settings XML:
 * the account ids and session key, storage use, the server notice and the optional IP-PBX
 * settings. resultCode is 0 on success, otherwise the error code of the call.
 */
public class SyncResponse {

	/**
	 * Stays 0 unless set, so a parsed reply counts as success. SyncClient.connect sets -1 for an
	 * unreachable server when offline use is allowed and 98 otherwise. applyInformation returns
	 * this value after the notice is stored.
	 */
	private int resultCode = 0;
	private String userName = "";
	private String palId = "";
	private String userKey = "";
	private String varId = "";
	private String kigyoId = "";
	/**
	 * Storage sizes are kept as the strings the server sent, so any arithmetic must parse them
	 * first.
	 */
	private String spaceSize = "";
	private String usedSpaceSize = "";
	/**
	 * The notice fields travel together: applyInformation hands the whole response to
	 * PrefStore.saveInformation.
	 */
	private String informationSeq = "";
	private String informationDate = "";
	private String information = "";
	/**
	 * False by default, so a reply that never sets it reads as not enabled.
	 */
	private boolean ipPbxEnabled = false;
	/**
	 * The IP-PBX values are kept as raw strings, with no parsing or checks here; addresses,
	 * intervals and flags are all stored exactly as given.
	 */
	private String ipPbxAccount = "";
	private String ipPbxServerWan = "";
	private String ipPbxServerLan = "";
	private String ipPbxServerNetMask = "";
	private String ipPbxUsername = "";
	private String ipPbxPassword = "";
	private String ipPbxTransport = "";
	private String ipPbxAudioCodecsWan = "";
	private String ipPbxAudioCodecsLan = "";
	private String ipPbxSrtp = "";
	private String ipPbxRegint = "";
	private String ipPbxNumber = "";
	private String ipPbxVoiceMailNumber = "";
	private String ipPbxKeepAlive = "";

	public int getResultCode() {
		return resultCode;
	}

	/**
	 * Also used on a bare instance when a call fails, where it is the only field set and every
	 * other getter returns its default.
	 */
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPalId() {
		return palId;
	}

	public void setPalId(String palId) {
		this.palId = palId;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getVarId() {
		return varId;
	}

	public void setVarId(String varId) {
		this.varId = varId;
	}

	public String getKigyoId() {
		return kigyoId;
	}

	public void setKigyoId(String kigyoId) {
		this.kigyoId = kigyoId;
	}

	public String getSpaceSize() {
		return spaceSize;
	}

	public void setSpaceSize(String spaceSize) {
		this.spaceSize = spaceSize;
	}

	public String getUsedSpaceSize() {
		return usedSpaceSize;
	}

	public void setUsedSpaceSize(String usedSpaceSize) {
		this.usedSpaceSize = usedSpaceSize;
	}

	public String getInformationSeq() {
		return informationSeq;
	}

	public void setInformationSeq(String informationSeq) {
		this.informationSeq = informationSeq;
	}

	public String getInformationDate() {
		return informationDate;
	}

	public void setInformationDate(String informationDate) {
		this.informationDate = informationDate;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public void setIpPbxEnabled(boolean ipPbxEnabled) {
		this.ipPbxEnabled = ipPbxEnabled;
	}

	public void setIpPbxAccount(String value) {
		this.ipPbxAccount = value;
	}

	public void setIpPbxServerWan(String value) {
		this.ipPbxServerWan = value;
	}

	public void setIpPbxServerLan(String value) {
		this.ipPbxServerLan = value;
	}

	public void setIpPbxServerNetMask(String value) {
		this.ipPbxServerNetMask = value;
	}

	public void setIpPbxUsername(String value) {
		this.ipPbxUsername = value;
	}

	public void setIpPbxPassword(String value) {
		this.ipPbxPassword = value;
	}

	public void setIpPbxTransport(String value) {
		this.ipPbxTransport = value;
	}

	public void setIpPbxAudioCodecsWan(String value) {
		this.ipPbxAudioCodecsWan = value;
	}

	public void setIpPbxAudioCodecsLan(String value) {
		this.ipPbxAudioCodecsLan = value;
	}

	public void setIpPbxSrtp(String value) {
		this.ipPbxSrtp = value;
	}

	public void setIpPbxRegint(String value) {
		this.ipPbxRegint = value;
	}

	public void setIpPbxNumber(String value) {
		this.ipPbxNumber = value;
	}

	public void setIpPbxVoiceMailNumber(String value) {
		this.ipPbxVoiceMailNumber = value;
	}

	public void setIpPbxKeepAlive(String value) {
		this.ipPbxKeepAlive = value;
	}
}
