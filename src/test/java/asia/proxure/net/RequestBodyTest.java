package asia.proxure.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Upload parts: 1 MiB chunks, resume from the server's offset, an empty file sent once. */
@RunWith(RobolectricTestRunner.class)
public class RequestBodyTest {

	@Test
	public void contentIsSentInChunksAndResumes() throws Exception {
		byte[] data = new byte[1048576 + 10];
		data[1048576] = 7;
		RequestBody body = new RequestBody(data);
		assertEquals(32, body.getMd5().length());
		assertEquals(1048576L, body.getChunkSize());
		assertEquals(1048576, body.getChunk().length);
		assertTrue(body.hasNext());
		// After a 416 the server's offset is where the next part starts.
		body.setOffset(1048576);
		byte[] last = body.getChunk();
		assertEquals(10, last.length);
		assertEquals(7, last[0]);
		assertFalse(body.hasNext());

		RequestBody empty = new RequestBody(new byte[0]);
		assertTrue(empty.hasNext());
		assertArrayEquals(new byte[0], empty.getChunk());
		assertFalse(empty.hasNext());
	}
}
