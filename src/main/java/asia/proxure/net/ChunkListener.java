package asia.proxure.net;

/**
 * {@link HttpHelper#getBytesStreaming(String, java.util.HashMap, int, ChunkListener)}
 * の中から読み込み進行を通知するもの。
 */
public interface ChunkListener {

	/***
	 *
	 * @param buffer
	 *            それまでに受信したデータ
	 */
	void onChunk(byte[] buffer);
}
