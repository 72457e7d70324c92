/*
 * Wraps the storage server's HTTP API: most methods build a header map, fill it through
 * setTimestampHeader and per-call x-pps headers, send a request through HttpHelper to serverUrl,
 * and turn a thrown exception's message into an integer code with parseErrorCode. Read methods
 * pass the reply text to DataParser and return ApiResponse or typed objects whose status or code
 * carries any error, while write methods return the code directly. Transfers are chunked:
 * downloadFile loops over 1 MiB ranges, and uploadFile gets a resume offset from fetchRemoteOffset
 * and then calls uploadPart for each chunk. The static cancelled flag is shared by all instances
 * and is checked after requests to turn a finished transfer into status 8.
 */
package asia.proxure.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.HandlerHolder;
import asia.proxure.keepdatatab.OfflineService;
import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.CloudService;
import asia.proxure.keepdatatab.history.ContentRecord;
import asia.proxure.keepdatatab.util.FileSizeUtil;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.Logger;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Inherits serverUrl, activity, errorCount, setTimestampHeader and parseErrorCode from ApiBase.
 * Most methods below reset errorCount to 0 before their request.
 */
public class WebApiClient extends ApiBase {

	/**
	 * Static, so one cancellation reaches every instance. The fetch methods clear it before their
	 * request and check it after; downloadFile and downloadThumbnail only read it.
	 */
	public static boolean cancelled = false;
	/**
	 * Counts 416 retries for the current upload chunk. uploadFile sets it to 0 before each part,
	 * and uploadPart's retry path raises it to choose how long to sleep.
	 */
	private int retryCount = 0;
	/**
	 * Set by downloadFile to the file's size when a 304 reply arrives with timeout mode 5 and a
	 * handler is registered.
	 */
	public static long lastSyncTime = 0;

	public WebApiClient(Context activity) {
		super(activity);
	}

	/**
	 * フォルダ配下のデータ一覧を取得します。
	 * 
	 * @param path
	 *            取得するリソースのパス
	 * @param timeout
	 *            タイムアウト値(モード)
	 * @return 取得データ
	 */
	public ApiResponse fetchFolder(String path, int timeout) {
		// A plain listing: no request-type header is sent and the reply is parsed as file items,
		// not CSV.
		return fetchEntries(path, null, timeout, false);
	}
	
	/**
	 * リソースまたはオブジェクトを削除します。
	 * 
	 * @param path
	 *            削除するリソースのパス
	 * @param isForce
	 *            強制削除の有無
	 * @return エラーコード
	 */
	public int deleteEntry(String path, boolean isForce) {
		int errorNo = 0;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		// Memo paths pass "2.0" and chat paths pass "2.1" to setTimestampHeader. Every other path
		// uses the one-argument form.
		if (path.startsWith("/MEMOFILE") || path.startsWith("/MEMOCAT/.MEMO.")) {
			setTimestampHeader(requestHeader, "2.0");
		}else if(path.startsWith("/CHATPLAIN")){
			setTimestampHeader(requestHeader, "2.1");
		} else {
			setTimestampHeader(requestHeader);
		}
		// Only a forced delete carries x-pps-force-delete; otherwise the header is absent.
		if (isForce) {
			requestHeader.put("x-pps-force-delete", "1");
		}
		try {
			// Success means no exception and returns 0. Any failure's message is mapped to the
			// returned code.
			HttpHelper.deleteResource(serverUrl, path, "", requestHeader);
		} catch (Exception ex) {
			String msg = ex.getMessage();
			errorNo = parseErrorCode(msg);
		}

		return errorNo;
	}

	/**
	 * リソースを1MB単位でダウンロードします。
	 * 
	 * @param path
	 *            ダウンロードのリクエストパス
	 * @param destFilename
	 *            保存ファイル名
	 * @param destPath
	 *            保存先パス
	 * @param size
	 *            ファイルサイズ
	 * @param localTimeStampFromEntry
	 *            ダウンロード先ファイルのタイムスタンプ
	 * @param timeout
	 *            タイムアウト値
	 * @return エラーコード
	 */
	public int downloadFile(String path, String destFilename, String destPath,
			long size, String localTimeStampFromEntry, int timeout) {
		boolean isInterfered = false;
		boolean doesAppend = false;
		int errorNo = 0;
		AccountLoader loader = new AccountLoader(activity);
		// An existing record enables the conditional request below and tells saveRecord whether to
		// create or update.
		ContentRecord record = loader.findRecord(path, destFilename);
		errorCount = 0;
		// The chunk count is size divided by 1 MiB, rounded up, with at least one request.
		// 2,621,440 bytes gives 2 full chunks plus 1 partial = 3, exactly 1,048,576 bytes gives 1,
		// and 0 bytes gives 1.
		int loops = (int) (size / 1048576L);
		if (size == 0L || size % 1048576L > 0L) {
			loops++;
		}
		for (int i = 0; i < loops; i++) {
			HashMap<String, String> requestHeader = new HashMap<String, String>();
			if (path.startsWith("/MEMOFILE")) {
				setTimestampHeader(requestHeader, "2.0");
			}else if(path.startsWith("/CHATPLAIN")){
				setTimestampHeader(requestHeader, "2.1");
			} else {
				setTimestampHeader(requestHeader);
			}
			// /PDF and /SHAREPDF requests carry no Range header. Every other chunk i asks for
			// bytes 1048576*i through 1048576*i+1048575, so chunk 2 is bytes=2097152-3145727.
			if (path.startsWith("/PDF") || path.startsWith("/SHAREPDF")) {
			} else {
				requestHeader.put("Range", "bytes=" + 1048576L * i + "-"
						+ (1048576L * i + 1048576L - 1L));
			}
			// The entry's timestamp is sent with every chunk, not only the first.
			requestHeader.put("x-pps-timestamp", localTimeStampFromEntry);
			try {
				// While the record is still cached, its label is read as a decimal number (empty
				// gives 0) and sent as If-Modified-Since, so an unchanged file can be answered
				// with 304. The record's spec tail is also stored through PrefStore.
				if (record != null
						&& loader.isCached(path, record.getSpecTail())) {
					long lastModified = 0L;
					if (record.getLabel() != null
							&& !"".equals(record.getLabel())) {
						lastModified = Long.parseLong(record.getLabel());
					}
					requestHeader.put("If-Modified-Since",
							FileUtils.formatHttpDate(lastModified));
					PrefStore ps = new PrefStore(activity);
					ps.setPdfPageCount(record.getSpecTail());

				}
				// The first chunk is written with append false and each later chunk with append
				// true, so the chunks build one file in order.
				errorNo = HttpHelper.downloadToFile(this.serverUrl
						+ FileUtils.encode(path), requestHeader, timeout,
						destFilename, doesAppend);
				
				// A finished chunk still stops the loop with code 8 when the shared cancelled flag
				// is set, or when auto sync is on and the timeout mode is 6.
				if (errorNo == 0) {
					if (cancelled || (OfflineService.isAutoSync() && timeout == 6)) {
						errorNo = 8;
					}
				}
				if (errorNo != 0) {
					isInterfered = true;
					break;
				}
				doesAppend = true;
			} catch (Exception ex) {
				String msg = ex.getMessage();
				isInterfered = true;

				// A 304 reply returns 0 but leaves isInterfered set, so the cache record is not
				// rewritten. With timeout mode 5 and a registered handler, it also stores the size
				// in lastSyncTime and posts an empty message.
				if (msg.startsWith("304::")) {
					if (HandlerHolder.getHandler() != null && timeout == 5) {
						lastSyncTime = size;
						Message message = new Message();
						HandlerHolder.getHandler().sendMessage(message);
					}

					errorNo = 0;
					break;
				}
				// Any other failure stops the loop with the code parsed from the message.
				errorNo = parseErrorCode(msg);
				break;
			}

		}

		// The record is saved only when every chunk succeeded. Passing record == null tells
		// saveRecord that the entry is new.
		if (!isInterfered) {
			AccountLoader accountLoader = new AccountLoader(
					activity);
			accountLoader.saveRecord(path, destFilename,
					destPath, size, localTimeStampFromEntry, record == null);
		}
		return errorNo;
	}

	/**
	 * ファイルを分割してアップロードします。
	 * 
	 * @param path
	 *            変更するリソースのパス
	 * @param localTimeStampFromEntry
	 *            ファイルのタイムスタンプ
	 * @param uptype
	 *            更新種別
	 * @param editPermission
	 *            編集可否
	 * @param localPath
	 *            ファイル情報
	 * @param isNewEntry
	 *            新規作成モード
	 * @return エラーコード
	 */
	public int uploadFile(String path, String localTimeStampFromEntry,
			String uptype, String editPermission, RequestBody localPath,
			boolean isNewEntry) {
		long offset = -1;
		// The resume query carries the local MD5, so the offset applies to this content only.
		offset = fetchRemoteOffset(path + "?" + "md5=" + localPath.getMd5());
		// -1 means no offset was obtained and nothing is sent; any other value is used as the
		// resume offset.
		if (offset != -1) {
			// Progress is offset divided by length; for example, 524288 of 2097152 bytes gives
			// 0.25. Each progress message uses what = -1.
			localPath.setOffset(offset);
			if (CloudService.getProgressHandler() != null) {
				CloudService.progress = ((float) localPath.getOffset())
						/ localPath.getLength();
				Message mgsg = new Message();
				mgsg.what = -1;
				CloudService.getProgressHandler().sendMessage(mgsg);
			}

			int errorNo = 0;
			// The loop depends on RequestBody.hasNext turning false after the last chunk. A stop
			// request ends it with -1 before the next part is sent.
			while (localPath.hasNext()) {
				if (CloudService.stopRequested) {
					Logger.logInfo("CommCoreSubUser.class", "自動アップロード停止中");
					errorNo = -1;
					break;
				}
				// Each part starts with a fresh retry count, so uploadPart's backoff depends only
				// on that part's 416 replies.
				retryCount = 0;
				// Every part request repeats the MD5 and the total size as query parameters. The
				// first non-zero code ends the upload and is returned.
				errorNo = uploadPart(localPath, localTimeStampFromEntry,
						uptype, editPermission, path + "?md5="
								+ localPath.getMd5() + "&size="
								+ localPath.getSize(), isNewEntry);

				if (errorNo != 0) {
					break;
				}
			}
			return errorNo;
		}
		return -1;

	}

	/**
	 * ファイルの一部をアップロードします。
	 * 
	 * @param part
	 *            ファイル情報
	 * @param localTimeStampFromEntry
	 *            ファイルのタイムスタンプ
	 * @param uptype
	 *            更新種別
	 * @param editPermission
	 *            編集可否
	 * @param path
	 *            変更するリソースのパス
	 * @param isNewEntry
	 *            新規作成モード
	 * @return エラーコード
	 */
	private int uploadPart(RequestBody part,
			String localTimeStampFromEntry, String uptype,
			String editPermission, String path, boolean isNewEntry) {
		int errorNo = 0;
		try {
			HashMap<String, String> requestHeader = new HashMap<String, String>();
			errorCount = 0;
			// These prefix checks see the path with its query already attached, which still begins
			// with the resource prefix.
			if (path.startsWith("/MEMOFILE")) {
				setTimestampHeader(requestHeader, "2.0");
			}else if(path.startsWith("/CHATPLAIN")){
				setTimestampHeader(requestHeader, "2.1");
			} else {
				setTimestampHeader(requestHeader);
			}
			requestHeader.put("x-pps-app-type", "file");
			// Only a new entry sends owner and creation-date headers. A timestamp of "0" means the
			// part's own modify date is used instead of the caller's value.
			if (isNewEntry) {
				requestHeader.put("x-pps-ownername",
						FileUtils.encode(AppSettings.getAddress()));
				requestHeader.put("x-pps-owner", AppSettings.getName());
				if ("0".equals(localTimeStampFromEntry)) {
					requestHeader.put("x-pps-creationdate", part.getModifyDate());
				} else {
					requestHeader.put("x-pps-creationdate",
							localTimeStampFromEntry);
				}
			}
			// Author and modify date go out with every part, and the date follows the same "0"
			// rule.
			requestHeader.put("x-pps-authorname",
					FileUtils.encode(AppSettings.getAddress()));
			if ("0".equals(localTimeStampFromEntry)) {
				requestHeader.put("x-pps-modifydate", part.getModifyDate());
			} else {
				requestHeader.put("x-pps-modifydate",
						localTimeStampFromEntry);
			}
			requestHeader.put("x-pps-author", AppSettings.getName());
			requestHeader.put("x-pps-uptype", uptype);
			requestHeader.put("x-pps-editpermission", editPermission);
			// The write range is inclusive and capped at the last byte. With offset 1048576, a
			// chunk size of 1048576 and a length of 1500000, the end of 2097151 is cut to 1499999.
			// An empty body sends no range.
			if (part.getLength() > 0) {
				long start = part.getOffset();
				long end = start + part.getChunkSize() - 1;
				long max = part.getLength() - 1;
				if (end > max) {
					end = max;
				}
				requestHeader.put("x-pps-file-write-range",
						"" + start + "-" + end);
			}
			// New entries are sent with POST and existing ones with PUT, both with timeout mode 4.
			if (isNewEntry) {
				HttpHelper.postData(this.serverUrl, path,
						part.getChunk(), requestHeader, 4);
			} else {
				HttpHelper.putData(this.serverUrl, path,
						part.getChunk(), requestHeader, 4);
			}
			// Progress uses the part's offset at this point, reported the same way as in
			// uploadFile.
			if (CloudService.getProgressHandler() != null) {
				CloudService.progress = ((float) part.getOffset())
						/ part.getLength();
				Message mgsg = new Message();
				mgsg.what = -1;
				CloudService.getProgressHandler().sendMessage(mgsg);
				Logger.logInfo("CommCoreSubUser.class", "ProgressHandler:"
						+ CloudService.progress);
			}
		} catch (Exception ex) {
			String msg = ex.getMessage();
			// A 416 message ends with the server's received offset after its last "::". For
			// example, a message ending in "::1048576" moves the part to offset 1048576 before the
			// retry.
			if (msg.startsWith("416::")) {
				// サーバが受信済みのオフセットから再開する
				String offstr = msg.substring(msg.lastIndexOf("::") + 2, msg
						.length());
				long offset = Long.parseLong(offstr);
				part.setOffset(offset);
				if (CloudService.getProgressHandler() != null) {
					CloudService.progress = ((float) part.getOffset())
							/ part.getLength();
					Message mgsg = new Message();
					mgsg.what = -1;
					CloudService.getProgressHandler().sendMessage(mgsg);
				}
				try {
					// The sleep grows with retryCount. 1 gives 5000 ms, 2 to 5 give 60000 ×
					// 2^(n−1) ms (120000, 240000, 480000, 960000), and anything above 5 gives a
					// fixed 1,920,000 ms.
					retryCount++;
					// リトライ回数に応じてスリープ時間を変化
					long time = 5000;
					if (retryCount > 1 && retryCount <= 5) {
						time = 60000 * (int) Math.pow(2, (retryCount - 1));
					} else if (retryCount > 5) {
						time = 60000 * 32;
					}
					// An interrupted sleep is only printed; the retry below still runs.
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The retry's result becomes this call's result; on success the caller's loop
				// carries on from the offset the part now holds.
				errorNo = uploadPart(part, localTimeStampFromEntry, uptype,
						editPermission, path, isNewEntry);

			} else {
				// Any failure other than 416 returns its parsed code with no retry.
				errorNo = parseErrorCode(msg);
			}
		}

		return errorNo;

	}

	/**
	 * 指定したコンテンツデータのリソースをCSV形式で取得します。
	 * 
	 * @param path
	 *            コンテンツデータのパス
	 * @param timeout
	 *            タイムアウト値(モード)
	 * @return 取得データ
	 */
	public ApiResponse fetchEntry(String path, int timeout) {

		// Sends the same request as fetchFolder, but appends ?output=csv and parses the body as
		// CSV records.
		return fetchEntries(path, null, timeout, true);
	}

	/**
	 * データ一覧、または指定したデータ一覧のリソースを取得します。
	 * 
	 * @param path
	 *            取得するリソースのパス
	 * @param enableXMLRange
	 *            x-pps-request-typeヘッダ値
	 * @param timeout
	 *            タイムアウト値(モード)
	 * @param doesGetCsv
	 *            CSVでの結果取得の有無
	 * @return 取得データ
	 */
	private ApiResponse fetchEntries(String path, String enableXMLRange,
			int timeout, boolean doesGetCsv) {
		ApiResponse response = new ApiResponse();
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		
		String strResponse;
		
		// The CSV query is added to the request path only. The prefix checks below look at the
		// bare path.
		String requestPath = doesGetCsv ? path + "?output=csv" : path;
		// Memo category paths pass "2.0" and chat room paths pass "2.1". Only the default branch
		// can add x-pps-by-key, for /SHAREFOLDER paths ending in sharefolder or
		// sharefolder_confidential_distribution.
		if (path.startsWith("/MEMOCAT/.MEMO.")) {
			setTimestampHeader(requestHeader, "2.0");
		}else if(path.startsWith("/CHATROOM")){
			setTimestampHeader(requestHeader, "2.1");
		} else {
			setTimestampHeader(requestHeader);
			if (path.startsWith("/SHAREFOLDER")
					&& (path.endsWith("sharefolder")
					|| path.endsWith("sharefolder_confidential_distribution"))) {
				requestHeader.put("x-pps-by-key", "1");
			}
		}
		
		// fetchObjectInfo passes a request type here. The listing wrappers pass null, so no header
		// is sent for them.
		if (enableXMLRange != null) {
			requestHeader.put("x-pps-request-type", enableXMLRange);
		}
		PrefStore prefStore = new PrefStore(activity);
		boolean hasTime = false;
		// Only timeout mode 10 with a stored, non-empty chat access time sends
		// x-pps-last-access-time. hasTime then records that choice for parseFileItems.
		if (!"".equals(prefStore.getChatLastAccessTime()) && timeout == 10) {
			requestHeader.put("x-pps-last-access-time",
					prefStore.getChatLastAccessTime());
			hasTime = true;
		}
		// The flag is cleared before the request, so a cancel raised while it runs turns the
		// result into status 8 even when data arrived.
		cancelled = false;
		byte[] data;
		try {
			data = HttpHelper.getBytes(this.serverUrl, requestPath,
					requestHeader, timeout);
			strResponse = new String(data, "UTF-8");
			if (cancelled) {
				response.setStatus(8);
				return response;
			}
		} catch (Exception ex) {
			
			String msg = ex.getMessage();
			response.setStatus(parseErrorCode(msg));
			return response;
		}
		DataParser parser = new DataParser();
		List resList;
		// CSV is parsed from the raw bytes; listings are parsed from the UTF-8 text.
		if (doesGetCsv) {
			resList = parser.parseCsvRecords(data);
		} else {
			resList = parser.parseFileItems(strResponse, hasTime);
		}
		response.setItems(resList);

		return response;
	}

	/**
	 * スライドリストの内容を取得します。
	 * 
	 * @param path
	 *            スライドリストのパス (/FILE/.MySlide./名前)
	 * @param timestamp
	 *            一覧のタイムスタンプ (空なら送らない。変更済みなら409)
	 * @return 取得データ (スライドはgetSlides)
	 */
	public ApiResponse loadContent(String path, String timestamp) {
		ApiResponse response = new ApiResponse();
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		if (timestamp != null && !"".equals(timestamp)) {
			requestHeader.put("x-pps-timestamp", timestamp);
		}
		// Uses the same cancel handling as fetchEntries: the flag is cleared before the request
		// and checked after it.
		cancelled = false;
		try {
			byte[] data = HttpHelper.getBytes(this.serverUrl, path, requestHeader, 1);
			if (cancelled) {
				response.setStatus(8);
				return response;
			}
			// The list holds one PDF element per slide list; their slides are the lists' entries.
			response.setSlides(new DataParser().parsePdfDocuments(new String(data, "UTF-8")));
		} catch (Exception ex) {
			response.setStatus(parseErrorCode(ex.getMessage()));
		}
		return response;
	}

	/**
	 * ファイルのヘッダ部分の取得を行います。
	 * 
	 * @param path
	 *            取得リソースのパス
	 * @param sizeLimit
	 *            サイズリミット(byte)
	 * @return 取得データ
	 */
	public ApiResponse fetchHeader(String path, long sizeLimit) {
		ApiResponse response = new ApiResponse();

		// Limits above 1,048,576 bytes return status 15 without sending a request.
		if (sizeLimit > 1048576L) {
			response.setStatus(15);
			return response;
		}

		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		// The range end is inclusive, so a limit of 1024 asks for bytes 0 through 1024, which is
		// 1025 bytes.
		requestHeader.put("Range", "bytes=0-" + sizeLimit);
		String strResponse;
		byte[] data;
		try {
			data = HttpHelper.getBytes(this.serverUrl, path,
					requestHeader, 1);
			strResponse = new String(data, "UTF-8");
		} catch (Exception ex) {
			response.setStatus(parseErrorCode(ex.getMessage()));
			return response;
		}

		DataParser parser = new DataParser();
		// The head of the resource is handed to parseUserLock, which yields the single FileItem
		// returned.
		FileItem resItem = parser.parseUserLock(strResponse);
		response.setFileItem(resItem);

		return response;
	}

	/**
	 * ファイルの読み込み、参照先の解決を行います。
	 * 
	 * @param path
	 *            取得リソースのパス
	 * @param sizeLimit
	 *            サイズリミット(byte)
	 * @param homeID
	 *            ホームID
	 * @return 取得データ
	 */
	public ApiResponse resolveEntry(String path, long sizeLimit, String homeID) {
		ApiResponse response = new ApiResponse();

		// Uses the same 1 MiB limit and inclusive range as fetchHeader. Here the head is parsed by
		// parseLinkInfo, and an empty path in the result gives status 15.
		if (sizeLimit > 1048576L) {
			response.setStatus(15);
			return response;
		}

		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		requestHeader.put("Range", "bytes=0-" + sizeLimit);
		String strResponse;
		byte[] data;
		try {
			data = HttpHelper.getBytes(this.serverUrl, path,
					requestHeader, 1);
			strResponse = new String(data, "UTF-8");
		} catch (Exception ex) {
			response.setStatus(parseErrorCode(ex.getMessage()));
			return response;
		}

		DataParser parser = new DataParser();
		FileInfo fileInfo = parser.parseLinkInfo(strResponse);
		if ("".equals(fileInfo.getPath())) {
			response.setStatus(15);
			return response;
		}

		// Access passes when canAccess accepts the current user name and homeID, or when the link
		// does not point under /FOLDER. Otherwise the result is status 16.
		if (fileInfo.canAccess(AppSettings.getName(), homeID)
				|| !fileInfo.getPath().startsWith("/FOLDER")) {
			// For shared folders, the share list is fetched and the first share whose path is a
			// prefix of the link sets the read-only flag from that item's isExpanded value. A
			// failed list fetch returns its status.
			if (fileInfo.getPath().startsWith("/SHAREFOLDER")) {
				ApiResponse shareFolderResponse = fetchFolder("/SHAREFOLDER", 1);
				if (shareFolderResponse.getStatus() != 0) {
					response.setStatus(shareFolderResponse.getStatus());
					return response;
				}
				for (int j = 0; j < shareFolderResponse.getItems().size(); j++) {
					FileItem shareFolderItem = (FileItem) shareFolderResponse
							.getItems().get(j);
					if (fileInfo.getPath().startsWith(shareFolderItem.getPath())) {
						response.setReadOnly(shareFolderItem.isExpanded());
						break;
					}
				}
			}

			// A link that is not a folder also needs the target's object info. The first item is
			// added to the response, an empty result gives -1, and a failed fetch passes its
			// status on.
			if (!fileInfo.isFolder()) {
				ApiResponse objectResponse = fetchObjectInfo(fileInfo
						.getTargetPath(), "resource");
				if (objectResponse.getStatus() != 0) {
					response.setStatus(objectResponse.getStatus());
					return response;
				}

				if (objectResponse.getItems().size() != 0) {
					FileItem oItem = (FileItem) objectResponse
							.getItems().get(0);
					response.getItems().add(oItem);
				} else {
					response.setStatus(-1);
					return response;
				}
			}
			response.setFileInfo(fileInfo);
		} else {
			response.setStatus(16);
		}

		return response;
	}

	/**
	 * フォルダ配下を検索します
	 * 
	 * @param path
	 *            取得リソースのパス
	 * @param searchWord
	 *            検索ワード
	 * @param timeout
	 *            タイムアウト値
	 * @param handler
	 *            ハンドラ
	 * @return 取得データ
	 */
	public ApiResponse searchEntries(String path, String searchWord,
			int timeout, Handler handler) {
		ApiResponse response = new ApiResponse();
		cancelled = false;
		HashMap<String, String> requestHeader = new HashMap<String, String>();

		errorCount = 0;
		// Memo searches pass "2.0" and chat searches pass "2.1".
		if (path.startsWith("/MEMOSEARCH")) {
			setTimestampHeader(requestHeader, "2.0");
		}else if(path.startsWith("/CHATSEARCH")){
			setTimestampHeader(requestHeader, "2.1");
		} else {
			setTimestampHeader(requestHeader);
		}
		requestHeader.put("x-pps-css-version", "4.0.0");
		// Folder roots are swapped for their search endpoints and the search word is appended. For
		// example, "/FOLDER/docs/" with "plan" becomes "/SEARCH/docs/plan", and the whole string
		// is then run through FileUtils.encode.
		if (path.startsWith("/FOLDER")) {
			path = path.replaceFirst("/FOLDER", "/SEARCH");
		} else if (path.startsWith("/SHAREFOLDER")) {
			path = path.replaceFirst("/SHAREFOLDER", "/SHARESEARCH");
		}
		try {
			path = path + searchWord;
			searchWord = FileUtils.encode(path);
			// Results are streamed to a SearchCallback built on the caller's handler. The returned
			// response carries only a status, which is 8 when a cancel arrived during the stream.
			SearchCallback callback = new SearchCallback(handler);
			HttpHelper.getBytesStreaming(this.serverUrl
					+ searchWord, requestHeader, timeout, callback);
			if (cancelled) {
				response.setStatus(8);
				return response;
			}
		} catch (Exception ex) {
			String msg = ex.getMessage();
			response.setStatus(parseErrorCode(msg));
			return response;
		}

		return response;
	}

	/**
	 * リソースを移動します。
	 * 
	 * @param originPath
	 *            移動元のパス
	 * @param destPath
	 *            移動先のパス
	 * @param owner
	 *            オーナー
	 * @param authorName
	 *            作成者
	 * @param lastmodified
	 *            更新日時
	 * @param editPermission
	 *            編集可否
	 * @param uptype
	 *            更新種別
	 * @param userId
	 *            ユーザID
	 * @param userName
	 *            ユーザ名
	 * @return エラーコード
	 */
	public int moveEntry(String originPath, String destPath, String owner,
			String authorName, String lastmodified, String editPermission,
			String uptype, String userId, String userName) {
		int errorNo = 0;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		byte[] postData = null;

		errorCount = 0;
		setTimestampHeader(requestHeader);
		// File sources send x-pps-move-src, and the destination's first folder prefix becomes the
		// matching file prefix, so "/FOLDER/a/b.txt" becomes "/FILE/a/b.txt". Folder sources send
		// x-pps-folder-rename-src and keep destPath unchanged.
		if (originPath.startsWith("/FILE")
				|| originPath.startsWith("/SHAREFILE")) {
			requestHeader.put("x-pps-move-src", FileUtils
					.encode(originPath));
			if (destPath.startsWith("/FOLDER")) {
				destPath = destPath.replaceFirst("/FOLDER", "/FILE");
			} else {
				destPath = destPath.replaceFirst("/SHAREFOLDER",
						"/SHAREFILE");
			}
		} else {
			requestHeader.put("x-pps-folder-rename-src", FileUtils
					.encode(originPath));
		}
		requestHeader.put("x-pps-uptype", uptype);
		// Empty strings leave out the author, author-name and modify-date headers. copyEntry
		// relies on this when needLog is false.
		if (!"".equals(owner)) {
			requestHeader.put("x-pps-author", owner);
		}
		if (!"".equals(authorName)) {
			requestHeader
					.put("x-pps-authorname", FileUtils.encode(authorName));
		}
		if (!"".equals(lastmodified)) {
			requestHeader.put("x-pps-modifydate", lastmodified);
		}

		// Edit permission is skipped only for null. The user-id and user-name headers need a
		// non-empty userId.
		if (editPermission != null) {
			requestHeader.put("x-pps-editpermission", editPermission);
		}
		if (!"".equals(userId)) {
			requestHeader.put("x-pps-userid", userId);
			requestHeader.put("x-pps-username", FileUtils
					.encode(userName));
		}
		try {
			// All data travels in headers; the PUT body is null.
			HttpHelper.putData(this.serverUrl, destPath,
					postData, requestHeader, 1);
		} catch (Exception ex) {
			String msg = ex.getMessage();
			errorNo = parseErrorCode(msg);
		}

		return errorNo;
	}

	/**
	 * リソースを移動します。
	 * 
	 * @param originPath
	 *            移動元のパス
	 * @param destPath
	 *            移動先のパス
	 * @param editPermission
	 *            編集可否
	 * @param uptype
	 *            更新種別
	 * @param userId
	 *            ユーザID
	 * @param userName
	 *            ユーザ名
	 * @param needLog
	 *            更新者情報を付けるかどうか
	 * @return エラーコード
	 */
	public int copyEntry(String originPath, String destPath,
			String editPermission, String uptype, String userId,
			String userName, boolean needLog) {
		int errorNo = 0;
		String owner = "";
		String authorName = "";
		String lastmodified = "";
		// With needLog, the current user's name, address and date fill the author fields;
		// otherwise they stay empty and moveEntry omits them. No request is built here: the call
		// goes through moveEntry, so its source-header and prefix rules apply.
		if (needLog) {
			owner = AppSettings.getName();
			authorName = AppSettings.getAddress();
			lastmodified = FileUtils.getCurrentDate();
		}

		errorNo = moveEntry(originPath, destPath, owner, authorName,
				lastmodified, editPermission, uptype, userId, userName);

		return errorNo;
	}

	/**
	 * リソースコピーをします。
	 * 
	 * @param originPath
	 *            コピー元のパス
	 * @param destPath
	 *            コピー先のパス
	 * @param owner
	 *            オーナー
	 * @param ownerName
	 *            オーナー名
	 * @param creationDate
	 *            作成日
	 * @param editPermission
	 *            編集可否
	 * @param uptype
	 *            更新種別
	 * @param userId
	 *            ユーザID
	 * @param userName
	 *            ユーザ名
	 * @return エラーコード
	 */
	public int copyEntryFull(String originPath, String destPath, String owner,
			String ownerName, String creationDate, String editPermission,
			String uptype, String userId, String userName) {
		int errorNo = 0;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		byte[] postData = null;
		errorCount = 0;
		setTimestampHeader(requestHeader);
		// The source goes in x-pps-copy-src, and owner and creation values are sent as given.
		// Author, author name and modify date always come from the current user and the current
		// date.
		requestHeader.put("x-pps-copy-src", FileUtils.encode(originPath));
		requestHeader.put("x-pps-ownername", FileUtils.encode(ownerName));
		requestHeader.put("x-pps-owner", owner);
		requestHeader.put("x-pps-creationdate", creationDate);
		requestHeader.put("x-pps-authorname", FileUtils
				.encode(AppSettings.getAddress()));
		requestHeader.put("x-pps-modifydate", FileUtils.getCurrentDate());
		requestHeader.put("x-pps-author", AppSettings.getName());
		requestHeader.put("x-pps-uptype", uptype);
		requestHeader.put("x-pps-editpermission", editPermission);
		if (!"".equals(userId)) {
			requestHeader.put("x-pps-userid", userId);
			requestHeader.put("x-pps-username", FileUtils
					.encode(userName));
		}
		try {
			HttpHelper.putData(this.serverUrl, destPath,
					postData, requestHeader, 1);
		} catch (Exception ex) {
			String msg = ex.getMessage();
			errorNo = parseErrorCode(msg);
		}

		return errorNo;
	}

	/**
	 * 新規スケジュールデータを作成します。
	 * 
	 * @param scheduleEntry
	 *            スケジュールデータ
	 * @return エラーコード
	 */
	public int putSchedule(ScheduleEntry scheduleEntry) {
		int errorNo = 0;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		requestHeader.put("x-pps-app-type", "schedule");

		// The path uses the entry's year, month and day strings as they stand, with the hour
		// passed through formatHour. It has no id segment, and the body is sent with POST.
		StringBuilder entryPath = new StringBuilder();
		entryPath.append("/SCHEDULE").append("/");
		entryPath.append(scheduleEntry.getYear()).append("/");
		entryPath.append(scheduleEntry.getMonth()).append("/");
		entryPath.append(scheduleEntry.getDay()).append("/");
		entryPath.append(formatHour(scheduleEntry.getHour()));
		try {
			// toPostData becomes the body through getBytes, which uses the platform default
			// charset.
			String content = scheduleEntry.toPostData();
			byte[] postData = content.getBytes();
			HttpHelper.postData(this.serverUrl, entryPath
					.toString(), postData, requestHeader, 1);
		} catch (Exception ex) {
			errorNo = parseErrorCode(ex.getMessage());
		}

		return errorNo;
	}

	/**
	 * 日付指定のスケジュールを更新します。
	 * 
	 * @param cal
	 *            カレンダー
	 * @param scheduleEntry
	 *            スケジュールデータ
	 * @return エラーコード
	 */
	public int putScheduleAt(Calendar cal, ScheduleEntry scheduleEntry) {
		int errorNo = 0;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		requestHeader.put("x-pps-app-type", "schedule");
		try {
			StringBuilder entryPath = new StringBuilder();
			entryPath.append("/SCHEDULE").append("/");
			// The date comes from the Calendar, not the entry. Calendar.MONTH is zero-based, so
			// March (2) becomes 2 + 1 = 3 before formatting, and the hour is HOUR_OF_DAY.
			entryPath.append(FileUtils.formatYear(cal.get(Calendar.YEAR)))
					.append("/").append(
							FileUtils.formatTwoDigits(cal.get(Calendar.MONTH) + 1))
					.append("/").append(
							FileUtils.formatTwoDigits(cal.get(Calendar.DAY_OF_MONTH)))
					.append("/")
					.append(formatHour(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))));

			// The entry's id is the last segment, so the PUT targets this existing entry.
			entryPath.append("/").append(scheduleEntry.getId());
			String content = scheduleEntry.toPostData();
			byte[] postData = content.getBytes();
			HttpHelper.putData(this.serverUrl, entryPath
					.toString(), postData, requestHeader, 1);
		} catch (Exception ex) {
			errorNo = parseErrorCode(ex.getMessage());
		}

		return errorNo;
	}

	/**
	 * スケジュールをリスト形式で取得します
	 * 
	 * @param year
	 *            取得年
	 * @param month
	 *            取得月
	 * @return 取得データ
	 */
	public List listSchedules(int year, int month) {
		List scheduleEntries = new ArrayList();
		// Passing -1 leaves out the day segment, so the whole month is requested.
		return listSchedulesFiltered(year, month, -1);
	}

	/**
	 * スケジュールをリスト形式で取得します
	 * 
	 * @param year
	 *            取得年
	 * @param month
	 *            取得月
	 * @param day
	 *            取得日
	 * @return 取得データ
	 */
	public List listSchedulesFiltered(int year, int month, int day) {
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		String entryPath;
		entryPath = "/SCHEDULE";
		// Each -1 drops its path segment: (y, m, -1) asks for a month and (y, -1, -1) asks for a
		// year.
		if (year != -1) {
			entryPath = entryPath + "/" + FileUtils.formatYear(year);
		}
		if (month != -1) {
			entryPath = entryPath + "/" + FileUtils.formatTwoDigits(month);
		}
		if (day != -1) {
			entryPath = entryPath + "/" + FileUtils.formatTwoDigits(day);
		}
		String strResponse;
		byte[] responseBody;
		List entries;
		try {
			responseBody = HttpHelper.getBytes(this.serverUrl,
					entryPath, requestHeader, 1);
			// The reply is decoded with the platform default charset rather than UTF-8.
			strResponse = new String(responseBody);
		} catch (Exception ex) {
			// On failure, the method returns a one-item list holding a ScheduleEntry whose status
			// is the parsed code. Callers must check that status before treating the list as data.
			entries = new ArrayList();
			ScheduleEntry entry = new ScheduleEntry();
			entry.setStatus(parseErrorCode(ex.getMessage()));
			entries.add(entry);

			return entries;
		}

		DataParser parser = new DataParser();

		// A month request returns Day marks, a day request its Event entries.
		if (day == -1) {
			entries = parser.parseDayEvents(strResponse);
		} else {
			entries = parser.parseCalendarEvents(strResponse);
		}

		return entries;
	}

	/**
	 * スケジュールデータを削除します
	 * 
	 * @param scheduleEntry
	 *            スケジュールデータ
	 * @return エラーコード
	 */
	public int deleteSchedule(ScheduleEntry scheduleEntry) {
		int errorNo = 0;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		requestHeader.put("x-pps-app-type", "schedule");
		try {
			StringBuilder entryPath = new StringBuilder();
			entryPath.append("/SCHEDULE").append("/");
			// Year, month and day strings are parsed with Integer.valueOf before formatting. A
			// non-numeric value throws inside the try, and its message goes through
			// parseErrorCode.
			entryPath.append(
					FileUtils.formatYear(Integer.valueOf(
							scheduleEntry.getYear()).intValue())).append("/");
			entryPath.append(
					FileUtils.formatTwoDigits(Integer.valueOf(
							scheduleEntry.getMonth()).intValue())).append("/");
			entryPath.append(
					FileUtils.formatTwoDigits(Integer.valueOf(
							scheduleEntry.getDay()).intValue())).append("/");
			entryPath
					.append(formatHour(scheduleEntry.getHour()));

			entryPath.append("/").append(scheduleEntry.getId());

			HttpHelper.deleteResource(this.serverUrl, entryPath
					.toString(), "", requestHeader);
		} catch (Exception ex) {
			errorNo = parseErrorCode(ex.getMessage());
		}

		return errorNo;
	}

	/**
	 * 電話帳グループをリスト形式で取得します。
	 * 
	 * @return 取得データ
	 */
	public List listPhoneBookGroups() {
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		String strResponse;
		byte[] data;
		List groups;
		try {
			data = HttpHelper.getBytes(this.serverUrl,
					"/PHONEBOOKGROUP", requestHeader, 1);
			strResponse = new String(data);
		} catch (Exception ex) {
			// A failure yields a single PhoneGroup carrying the parsed code, in the same way as
			// the schedule lists.
			groups = new ArrayList();
			PhoneGroup phoneGroup = new PhoneGroup();
			phoneGroup.setStatus(parseErrorCode(ex.getMessage()));
			groups.add(phoneGroup);

			return groups;
		}

		DataParser parser = new DataParser();

		groups = parser.parsePhoneGroups(strResponse);
		// Only successful results are sorted with NameComparator; the error list is returned as
		// built.
		Collections.sort(groups, new NameComparator(this));

		return groups;
	}

	/**
	 * 電話帳データをリスト形式で取得します。
	 * 
	 * @param name
	 *            電話帳名
	 * @return 取得データリスト
	 */
	public List listPhoneBook(String name) {
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		String entryPath;
		entryPath = "/PHONEBOOK";
		// An empty name lists the whole phone book. A non-empty name is appended unchanged as one
		// path segment.
		if (!name.equals("")) {
			entryPath = entryPath + "/" + name;
		}
		String strResponse;
		byte[] responseBody;
		List entries;
		try {
			responseBody = HttpHelper.getBytes(this.serverUrl,
					entryPath, requestHeader, 1);
			strResponse = new String(responseBody);
		} catch (Exception ex) {
			entries = new ArrayList();
			PhoneBookEntry entry = new PhoneBookEntry();
			entry.setStatus(parseErrorCode(ex.getMessage()));
			entries.add(entry);

			return entries;
		}

		DataParser parser = new DataParser();

		entries = parser.parsePhoneBook(strResponse);

		return entries;
	}

	/**
	 * ログデータをリスト形式で取得します。
	 * 
	 * @param startTime
	 *            取得開始時間
	 * @return 取得データリスト
	 */
	public List listLog(String startTime) {
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		String entryPath;
		// startTime is appended unchanged after /LOG/. Errors come back as a single LogEntry whose
		// code holds the parsed value.
		entryPath = "/LOG/" + startTime;
		String strResponse;
		byte[] responseBody;
		List logEntries;
		try {
			responseBody = HttpHelper.getBytes(this.serverUrl,
					entryPath, requestHeader, 1);
			strResponse = new String(responseBody);
		} catch (Exception ex) {
			logEntries = new ArrayList();
			LogEntry log = new LogEntry();
			log.setCode(parseErrorCode(ex.getMessage()));
			logEntries.add(log);

			return logEntries;
		}

		DataParser parser = new DataParser();

		logEntries = parser.parseLogEntries(strResponse);

		return logEntries;
	}

	/**
	 * 日付指定のログデータをリスト形式で取得します。
	 * 
	 * @param year
	 *            取得年
	 * @param month
	 *            取得月
	 * @param day
	 *            取得日
	 * @return 取得データリスト
	 */
	public List listLogs(int year, int month, int day) {
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		String entryPath;
		entryPath = "/LOG";
		if (year != -1) {
			entryPath = entryPath + "/" + FileUtils.formatYear(year);
		}
		if (month != -1) {
			entryPath = entryPath + "/" + FileUtils.formatTwoDigits(month);
		}
		if (day != -1) {
			entryPath = entryPath + "/" + FileUtils.formatTwoDigits(day);
		}
		// The except list always excludes local, binder and chat. get is added when download logs
		// are off, and call is added when the call-log setting is "1", so with both the list is
		// "get|local|binder|chat|call". At most 50 entries are requested.
		String strExcept = "local|binder|chat";
		PrefStore prefStore = new PrefStore(activity);
		if (!prefStore.isGetDownloadLog()) {
			strExcept = "get|" + strExcept;
		}
		if ("1".equals(prefStore.getFuncCallLog())) {
			strExcept = strExcept + "|call";
		}
		entryPath = entryPath + "?max=50&except=" + strExcept;

		String strResponse;
		byte[] responseBody;
		List logEntries;
		try {
			responseBody = HttpHelper.getBytes(this.serverUrl,
					entryPath, requestHeader, 1);
			strResponse = new String(responseBody);
		} catch (Exception ex) {
			logEntries = new ArrayList();
			LogEntry log = new LogEntry();
			log.setCode(parseErrorCode(ex.getMessage()));
			logEntries.add(log);

			return logEntries;
		}

		DataParser parser = new DataParser();

		logEntries = parser.parseLogEntries(strResponse);

		return logEntries;
	}

	/**
	 * リソースのアプリ種別を設定します。
	 * 
	 * @param postResource
	 *            設定対象のパス
	 * @param appType
	 *            x-pps-app-typeヘッダ値
	 * @return エラーコード
	 */
	public int setAppType(String postResource, String appType) {
		// A null or empty target returns -1 with no request.
		if (postResource == null || "".equals(postResource)) {
			return -1;
		}
		int errorNo = 0;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		byte[] postData = null;
		errorCount = 0;
		if (postResource.startsWith("/MEMOCAT/.MEMO.")) {
			setTimestampHeader(requestHeader, "2.0");
		} else {
			setTimestampHeader(requestHeader);
		}
		try {
			// The app type is set by a POST with no body and x-pps-uptype "1".
			requestHeader.put("x-pps-app-type", appType);
			requestHeader.put("x-pps-uptype", "1");
			HttpHelper.postData(this.serverUrl, postResource,
					postData, requestHeader, 1);
		} catch (Exception ex) {
			errorNo = parseErrorCode(ex.getMessage());
		}
		return errorNo;
	}

	/**
	 * アクセス権限を取得します。
	 * 
	 * @param expression
	 *            対象ファイルのパス
	 * @return 取得データ
	 */
	public ApiResponse fetchPermission(String expression) {
		ApiResponse response = new ApiResponse();

		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		String strResponse;
		byte[] data;
		try {
			// replace swaps every /SHAREFILE occurrence for /SHAREPERMISSION; other paths are
			// requested unchanged.
			expression = expression.replace("/SHAREFILE", "/SHAREPERMISSION");
			data = HttpHelper.getBytes(this.serverUrl, expression,
					requestHeader, 1);
			strResponse = new String(data, "UTF-8");
		} catch (Exception ex) {
			response.setStatus(parseErrorCode(ex.getMessage()));
			return response;
		}

		DataParser parser = new DataParser();
		// The reply is parsed by parseUserLock, as fetchHeader does, into the single FileItem
		// returned.
		FileItem permission = parser.parseUserLock(strResponse);

		response.setFileItem(permission);

		return response;
	}

	/**
	 * アクセス許可を取得します。
	 * 
	 * @param path
	 *            取得パス
	 * @param timeout
	 *            タイムアウト値
	 * @return 取得データ
	 */
	public List fetchAcl(String path, int timeout) {
		List list = null;
		ApiResponse response = new ApiResponse();
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		// The target path is nested under /ACL, and the request always uses the "2.1" form.
		path = "/ACL" + path;
		setTimestampHeader(requestHeader, "2.1");
		String strResponse;
		byte[] data;
		cancelled = false;
		try {
			data = HttpHelper.getBytes(this.serverUrl, path,
					requestHeader, timeout);
			strResponse = new String(data, "UTF-8");
			// Callers receive null for both cancellation and failure; a non-null list comes only
			// from parseUsers.
			if (cancelled) {
				response.setStatus(8);
				return list;
			}
		} catch (Exception ex) {
			response.setStatus(parseErrorCode(ex.getMessage()));
			return list;
		}

		DataParser parser = new DataParser();
		list = parser.parseUsers(strResponse);

		return list;
	}

	/**
	 * 種別配下のリソースを削除します。
	 * 
	 * @param name
	 *            リソース名
	 * @param category
	 *            種別
	 * @return エラーコード
	 */
	public int fixAcl(String name, String category) {
		int errorNo = 0;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);

		try {
			// The DELETE goes to /category/name, built from the two arguments as given.
			String path = "/" + category + "/" + name;
			HttpHelper.deleteResource(this.serverUrl, path, "",
					requestHeader);
		} catch (Exception ex) {
			errorNo = parseErrorCode(ex.getMessage());
		}
		return errorNo;
	}

	/**
	 * フォルダ・ファイルをリネームします。
	 * 
	 * @param expression
	 *            リネーム元のパス
	 * @param originFileName
	 *            種別("folder" または "file")
	 * @param newFileName
	 *            リネーム後のパス
	 * @param timeout
	 *            タイムアウト値
	 * @return エラーコード
	 */
	public int renameEntry(String expression, String originFileName,
			String newFileName, int timeout) {
		int errorNo = 0;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		if (expression.startsWith("/MEMOFILE")
				|| expression.startsWith("/MEMOCAT/.MEMO.")) {
			setTimestampHeader(requestHeader, "2.0");
		} else {
			setTimestampHeader(requestHeader);
		}

		String parentPath = "";
		// The parent prefix comes from the source path and is added to newFileName unless
		// newFileName already starts with it. "/FOLDER/a" renamed to "/b" is sent to "/FOLDER/b".
		// A source with none of the four prefixes leaves the prefix empty, so newFileName is used
		// unchanged.
		if (expression.startsWith("/FOLDER")) {
			parentPath = "/FOLDER";
		} else if (expression.startsWith("/SHAREFOLDER")) {
			parentPath = "/SHAREFOLDER";
		} else if (expression.startsWith("/FILE")) {
			parentPath = "/FILE";
		} else if (expression.startsWith("/SHAREFILE")) {
			parentPath = "/SHAREFILE";
		}

		// The type string selects the source header. Any other value sends neither, leaving only
		// the author and uptype headers.
		if ("folder".equals(originFileName)) {
			String escapedFileName = FileUtils.encode(expression);
			requestHeader.put("x-pps-folder-rename-src", escapedFileName);
		} else if ("file".equals(originFileName)) {
			String escapedFileName = FileUtils.encode(expression);
			requestHeader.put("x-pps-move-src", escapedFileName);
		}

		requestHeader.put("x-pps-authorname", FileUtils
				.encode(AppSettings.getAddress()));
		requestHeader.put("x-pps-modifydate", FileUtils.getCurrentDate());
		requestHeader.put("x-pps-author", AppSettings.getName());
		requestHeader.put("x-pps-uptype", "1");
		String path = "";
		try {
			if (!newFileName.startsWith(parentPath)) {
				path = parentPath + newFileName;
			} else {
				path = newFileName;
			}
			HttpHelper.putData(this.serverUrl, path, null,
					requestHeader, timeout);
		} catch (Exception ex) {
			String msg = ex.getMessage();
			errorNo = parseErrorCode(msg);
		}

		return errorNo;
	}

	/**
	 * 電話帳データを作成・更新します。
	 * 
	 * @param phoneBookEntry
	 *            電話帳データ
	 * @param isUpdate
	 *            既存データの更新かどうか
	 * @return エラーコード
	 */
	public int putPhoneBook(PhoneBookEntry phoneBookEntry, boolean isUpdate) {
		int errorNo = 0;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		try {
			String content = phoneBookEntry.toPostData();
			byte[] postData = content.getBytes();
			// Updates are sent with PUT to /PHONEBOOK/entryId. New entries are sent with POST to
			// /PHONEBOOK, without an id.
			if (isUpdate) {
				StringBuilder entryPath = new StringBuilder();
				entryPath.append("/PHONEBOOK").append("/");
				entryPath.append(phoneBookEntry.getEntryId());
				HttpHelper.putData(this.serverUrl, entryPath
						.toString(), postData, requestHeader, 1);
			} else {
				HttpHelper.postData(this.serverUrl, "/PHONEBOOK",
						postData, requestHeader, 1);
			}
		} catch (Exception ex) {
			errorNo = parseErrorCode(ex.getMessage());
		}
		return errorNo;
	}

	/**
	 * 電話帳グループのデータを作成・更新します。
	 * 
	 * @param phoneGroup
	 *            電話帳グループデータ
	 * @param isUpdate
	 *            既存データの更新かどうか
	 * @return エラーコード
	 */
	public int putPhoneGroup(PhoneGroup phoneGroup, boolean isUpdate) {
		int errorNo = 0;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		try {
			String content = phoneGroup.toPostData();
			byte[] postData = content.getBytes();
			// Updates are sent with PUT to /PHONEBOOKGROUP/groupId. New groups are sent with POST
			// to /PHONEBOOKGROUP.
			if (isUpdate) {
				StringBuilder entryPath = new StringBuilder();
				entryPath.append("/PHONEBOOKGROUP").append("/");
				entryPath.append(phoneGroup.getGroupId());
				HttpHelper.putData(this.serverUrl, entryPath
						.toString(), postData, requestHeader, 1);
			} else {
				HttpHelper.postData(this.serverUrl,
						"/PHONEBOOKGROUP", postData, requestHeader, 1);
			}
		} catch (Exception ex) {
			errorNo = parseErrorCode(ex.getMessage());
		}

		return errorNo;
	}

	/**
	 * テキストデータを新規作成します。
	 * 
	 * @param content
	 *            本文
	 * @param resource
	 *            作成先のリソース名
	 * @param timeout
	 *            タイムアウト値
	 * @return エラーコード
	 */
	public int putText(String content, String resource, int timeout) {
		int errorNo = 0;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		// One slash is prefixed to resource, and the text is sent with POST using the caller's
		// timeout mode.
		String path = "/" + resource;
		try {
			byte[] postData = content.getBytes();
			HttpHelper.postData(this.serverUrl, path, postData,
					requestHeader, timeout);
		} catch (Exception ex) {
			errorNo = parseErrorCode(ex.getMessage());
		}
		return errorNo;
	}

	/**
	 * PDF登録処理
	 * 
	 * @param targetPath
	 *            登録先のパス
	 * @param srcId
	 *            元データのID
	 * @param uptype
	 *            更新種別
	 * @param isAutoReg
	 *            編集可否
	 * @param pdfData
	 *            登録データ
	 * @return エラーコード
	 */
	public int registerPdfInfo(String targetPath, String srcId, String uptype,
			boolean isAutoReg, String pdfData) {
		int errorNo = 0;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		requestHeader.put("x-pps-owner", AppSettings.getName());
		requestHeader.put("x-pps-ownername", FileUtils
				.encode(AppSettings.getAddress()));
		requestHeader.put("x-pps-author", AppSettings.getName());
		requestHeader.put("x-pps-authorname", FileUtils
				.encode(AppSettings.getAddress()));

		requestHeader.put("x-pps-uptype", uptype);
		// isAutoReg maps to x-pps-editpermission "1" when true and "0" when false.
		requestHeader.put("x-pps-editpermission", (isAutoReg) ? "1" : "0");
		// The byte count comes from getBytes in the platform default charset, so multibyte text
		// yields more bytes than characters. 120 bytes give bytes=0-119.
		byte[] pdfBin = pdfData.getBytes();
		//指定はデータよりも1引いたバイト数
		requestHeader.put("Range", "bytes=0-"+(pdfBin.length-1));
		try {
			String path = targetPath + "?srcid=" + srcId;
			// A fresh log buffer records the posted data and, on failure, the error message.
			// flushLog runs on both paths.
			Logger.setBuffer(new StringBuffer());
			Logger.appendLog("●PDF描き情報登録：\n" + pdfData + "\n");
			HttpHelper.postData(this.serverUrl, path, pdfBin,
					requestHeader, 1);
			Logger.flushLog();
		} catch (Exception ex) {
			Logger.appendLog("●PDF描き情報登録のレスポンス値(NG):\n" + ex.getMessage());
			Logger.flushLog();
			String msg = ex.getMessage();
			errorNo = parseErrorCode(msg);
		}

		return errorNo;
	}

	/**
	 * オフライン設定解除用リクエスト送信処理
	 * 
	 * @param isDel
	 *            送信後に保存情報を削除するかどうか
	 * @return エラーコード
	 */
	public ApiResponse resendUnregister(boolean isDel) {
		ApiResponse response = new ApiResponse();
		String fullPath;
		try {
			// Reads the file that registerToken writes, so there is something to send only after a
			// successful registration. A missing file gives -1.
			fullPath = FileUtils.getStorageRoot()  + "AppNow!" + "/" + "untokenregist.info";
			File dataFile = new File(fullPath);
			if (dataFile.exists()) {
				String strObj = FileSizeUtil.readFile(fullPath);
				JSONObject jsObj = new JSONObject(strObj);
				// 必要な情報をJSONから取り出す
				String url = jsObj.getString("serverUrl");
				String path = jsObj.getString("unRegPath");
				// Every key other than serverUrl and unRegPath is replayed as a request header, so
				// the DELETE carries the header values saved at registration.
				Iterator<String> itr = jsObj.keys();
				ArrayList<String> keyList = new ArrayList<String>();
				while (itr.hasNext()) {
					keyList.add(itr.next().toString());
				}
				HashMap<String, String> reqHead = new HashMap<String, String>();
				for(String key : keyList){
					if(!key.equals("serverUrl") && !key.equals("unRegPath")){
						reqHead.put(key, jsObj.getString(key));
					}
				}
					// The file is removed only when isDel is set and the DELETE did not throw.
					HttpHelper.deleteResource(url, path, "", reqHead);
					if(isDel){
						dataFile.delete();
					}
			} else {
				response.setStatus(-1);
				return response;
			}
		} catch (Exception ex) {
			String msg = ex.getMessage();
			// File or JSON errors can have no message. Those give -1 instead of a parsed code.
			if (msg != null) {
				response.setStatus(parseErrorCode(msg));
			}else {
				response.setStatus(-1);
			}
			return response;
		}
		response.setStatus(0);
		return response;
	}

	/**
	 * トークンを登録し、解除用の情報を保存します。
	 * 
	 * @param token
	 *            トークン
	 * @return 結果
	 */
	public ApiResponse registerToken(String token) {
		ApiResponse response = new ApiResponse();
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		setTimestampHeader(requestHeader, "2.1");
		String path = "/TOKENREGIST/AndroidTab/" + token;
		try {
			// Registration is a POST with no body. Only after it succeeds are the unregister path
			// and every sent header written as JSON, for resendUnregister to replay.
			HttpHelper.postData(this.serverUrl, path, null,
					requestHeader, 1);
			JSONObject jsObj = new JSONObject();
			jsObj.put("serverUrl", this.serverUrl);
			jsObj.put("unRegPath", "/UNTOKENREGIST/AndroidTab/" + token);
			for (String key : requestHeader.keySet()) {
				jsObj.put(key, requestHeader.get(key));
			}
			FileSizeUtil.writeFile(FileUtils.getStorageRoot() + "AppNow!",
					"untokenregist.info", jsObj.toString());
			return response;
		} catch (Exception ex) {
			// 登録失敗は無視する
		}
		return response;
	}

	/**
	 * ダウンロードURLの発行をリクエストします。
	 * 
	 * @param validDay
	 *            有効日数
	 * @param downloadLimit
	 *            ダウンロード回数の上限
	 * @param needPass
	 *            パスワードの要否
	 * @param folder
	 *            対象フォルダ
	 * @param file
	 *            対象ファイル
	 * @return 戻り値
	 */
	public DownloadInfo requestMakeUrl(String validDay, String downloadLimit,
			String needPass, String folder, String file) {
		DownloadInfo linkInfo = null;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);

		requestHeader.put("x-pps-makeurl-valid-day", validDay);
		requestHeader.put("x-pps-makeurl-download-limit", downloadLimit);
		requestHeader.put("x-pps-makeurl-needpass", needPass);
		requestHeader.put("x-pps-makeurl-folder", folder);
		requestHeader.put("x-pps-makeurl-file", file);
		String strResponse;
		try {
			// All settings go in x-pps-makeurl headers, and the reply text is parsed into
			// DownloadInfo. On failure, the method returns a DownloadInfo that holds only the
			// result code.
			strResponse = HttpHelper.postData(this.serverUrl,
					"/MAKEURL", null, requestHeader, 1);
		} catch (Exception ex) {
			linkInfo = new DownloadInfo();
			linkInfo.setResultCode(parseErrorCode(ex.getMessage()));
			return linkInfo;
		}

		DataParser parser = new DataParser();
		linkInfo = parser.parseDownloadInfo(strResponse);

		return linkInfo;
	}

	/**
	 * ネットプリントリクエストを行います。
	 * 
	 * @param keepDay
	 *            保存日数
	 * @param password
	 *            パスワード
	 * @param fileList
	 *            対象ファイル
	 * @return 戻り値
	 */
	public FileResult requestNetPrint(String keepDay, String password,
			String fileList) {
		FileResult filePassWord = null;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		requestHeader.put("x-pps-netprint-keepday", keepDay);
		requestHeader.put("x-pps-netprint-password", password);
		requestHeader.put("x-pps-netprint-file", fileList);
		String strResponse;
		try {
			// Follows the same pattern as requestMakeUrl, using the net print headers and a
			// FileResult, whose status carries any failure code.
			strResponse = HttpHelper.postData(this.serverUrl,
					"/NETPRINT", null, requestHeader, 1);
		} catch (Exception ex) {
			filePassWord = new FileResult();
			filePassWord.setStatus(parseErrorCode(ex.getMessage()));
			return filePassWord;
		}
		DataParser parser = new DataParser();
		filePassWord = parser.parseFileResult(strResponse);
		return filePassWord;
	}
	/**
	 * ファイルのロック、または編集可否の設定を行います。
	 * 
	 * @param lockPath
	 *            ファイルのパス
	 * @param timeoutMode
	 *            モード(11の場合は編集可否の設定)
	 * @param isLock
	 *            ロックの可否
	 * @return エラーコード
	 */
	public ApiResponse lockFile(String lockPath, int timeoutMode, boolean isLock) {
		ApiResponse response = new ApiResponse();
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		requestHeader.put("x-pps-app-type", "file");

		// Mode 11 sets only x-pps-editpermission on the path itself, "0" to lock and "1" to
		// unlock. Any other mode sends the lock-owner headers with x-pps-lock-flg "0" to lock and
		// "1" to unlock.
		if (timeoutMode == 11) {
			if (isLock) {
				requestHeader.put("x-pps-editpermission", "0");
			} else {
				requestHeader.put("x-pps-editpermission", "1");
			}
		} else {
			requestHeader.put("x-pps-lock-userid", AppSettings
					.getName());
			requestHeader.put("x-pps-lock-username", FileUtils
					.encode(AppSettings.getAddress()));
			if (isLock) {
				requestHeader.put("x-pps-lock-flg", "0");
			} else {
				requestHeader.put("x-pps-lock-flg", "1");
			}
		}

		try {
			if (timeoutMode != 11) {
				// The first slash becomes /LOCK, so "/FILE/a.txt" is sent as "/LOCKFILE/a.txt".
				lockPath = lockPath.replaceFirst("/", "/LOCK");
			}
			HttpHelper.putData(this.serverUrl, lockPath, null,
					requestHeader, 1);
		} catch (Exception ex) {
			String msg = ex.getMessage();
			int errorNo = parseErrorCode(msg);
			response.setStatus(errorNo);

			// For a 409 on a lock request, the segment after the first "::" is parsed by
			// parseUserLock into the response's FileItem. A message without that segment gives
			// status -1.
			if (timeoutMode != 11 && errorNo == 409) {
				String[] parts = msg.split("::");
				if (parts.length < 2) {
					response.setStatus(-1);
				} else {
					DataParser parser = new DataParser();
					FileItem lockPermission = parser
							.parseUserLock(parts[1]);
					response.setFileItem(lockPermission);
				}
			}
		}

		return response;
	}

	/**
	 * オブジェクト、またはファイルの情報を取得します。
	 * 
	 * @param path
	 *            対象のファイルのパス
	 * @param requestType
	 *            x-pps-request-typeヘッダ値
	 * @return 取得データ
	 */
	public ApiResponse fetchObjectInfo(String path, String requestType) {
		// Files and folders map to the same object endpoints: /FILE and /FOLDER become /OBJECT,
		// and both share roots become /SHAREOBJECT. Any other prefix becomes an empty path, and
		// the request type is sent with timeout mode 1.
		if (path.startsWith("/FILE")) {
			path = path.replaceFirst("/FILE", "/OBJECT");
		} else if (path.startsWith("/SHAREFILE")) {
			path = path.replaceFirst("/SHAREFILE", "/SHAREOBJECT");
		} else if (path.startsWith("/FOLDER")) {
			path = path.replaceFirst("/FOLDER", "/OBJECT");
		} else if (path.startsWith("/SHAREFOLDER")) {
			path = path.replaceFirst("/SHAREFOLDER", "/SHAREOBJECT");
		} else {
			path = "";
		}
		return fetchEntries(path, requestType, 1, false);
	}

	/**
	 * サムネイル画像を取得します。
	 * 
	 * @param path
	 *            取得リソースのパス
	 * @param destName
	 *            取得後のファイル名(不要)
	 * @param width
	 *            画像の幅
	 * @param height
	 *            画像の高さ
	 * @return 取得データ
	 */
	public byte[] fetchThumbnail(String path, String destName, int width,
			int height) {
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		// The range covers bytes 0 to 30000000, and the size goes in the query: 200 by 150 gives
		// ?thumbnail=200x150.
		requestHeader.put("Range", "bytes=" + (long) 0 + "-"
				+ (long) 30000000);
		String thumbnailPath = "?thumbnail=" + width + "x" + height;
		byte[] data = null;
		try {
			data = HttpHelper.getBytes(this.serverUrl, path
					+ thumbnailPath, requestHeader, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * サムネイル画像をダウンロードします。
	 * 
	 * @param path
	 *            取得リソースのパス
	 * @param destName
	 *            保存先のファイル名
	 * @param width
	 *            画像の幅
	 * @param height
	 *            画像の高さ
	 * @return エラーコード
	 */
	public int downloadThumbnail(String path, String destName, int width,
			int height) {
		int errorNo = 0;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		errorCount = 0;
		setTimestampHeader(requestHeader);
		requestHeader.put("Range", "bytes=" + (long) 0 + "-"
				+ (long) 30000000);
		String thumbnailPath = "?thumbnail=" + width + "x" + height;

		try {
			// The thumbnail query is added before encoding, so the whole string goes through
			// FileUtils.encode. It is written with append false and timeout mode 3.
			path = path + thumbnailPath;
			errorNo = HttpHelper.downloadToFile(this.serverUrl
					+ FileUtils.encode(path), requestHeader, 3,
					destName, false);
			// Reads the shared cancelled flag without clearing it first, so whichever call last
			// set or cleared it decides between 8 and 0.
			if (errorNo == 0) {
				if (cancelled) {
					errorNo = 8;
				} else {
					errorNo = 0;
				}
			}
		} catch (Exception ex) {
			String msg = ex.getMessage();

			errorNo = parseErrorCode(msg);
		}

		return errorNo;
	}

	/**
	 * Asks the server how much of an upload it already holds, using the path with its md5 query.
	 * Returns -1 when the reply body is null, and otherwise the value parseOffset reads from the
	 * reply text.
	 */
	private long fetchRemoteOffset(String path) {
		long offset = -1;
		HashMap<String, String> requestHeader = new HashMap<String, String>();
		byte[] data = null;
		String strResponse = "";
		errorCount = 0;
		if (path.startsWith("/MEMOFILE")) {
			setTimestampHeader(requestHeader, "2.0");
		}else if(path.startsWith("/CHATPLAIN")){
			setTimestampHeader(requestHeader, "2.1");
		} else {
			setTimestampHeader(requestHeader);
		}
		// Sent as the file app type with timeout mode 4, matching the part requests in uploadPart.
		requestHeader.put("x-pps-app-type", "file");
		try {
			data = HttpHelper.getBytes(this.serverUrl, path,
					requestHeader, 4);
			if (data == null) {
				return offset;
			}
		} catch (Exception ex) {
			// On failure the upload starts at 0: the part request reports the error, or the
			// server's 416 gives the offset it holds.
			return 0;
		}
		strResponse = new String(data);
		DataParser parser = new DataParser();
		offset = parser.parseOffset(strResponse);
		// Only a found offset is logged; -1 passes through silently and makes uploadFile return
		// -1.
		if (offset != -1) {
			Logger.logInfo("CommCoreSubUser.class",
					"offset=" + offset);
		}
		return offset;
	}
}
