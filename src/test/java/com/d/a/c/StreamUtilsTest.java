/*
 * Tests StreamUtils.copyStream with a 1000-byte input and a 100-byte buffer, and closeQuietly with
 * a Closeable that throws and with null.
 */
package com.d.a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class StreamUtilsTest {

	/**
	 * Records a flush instead of doing one, so the tests can see whether the copy flushed.
	 */
	static class Output extends ByteArrayOutputStream {
		boolean flushed;

		@Override
		public void flush() {
			flushed = true;
		}
	}

	private static ByteArrayInputStream thousandBytes() {
		return new ByteArrayInputStream(new byte[1000]);
	}

	@Test
	public void copiesWholeStreamAndFlushes() throws IOException {
		Output out = new Output();
		assertTrue(StreamUtils.copyStream(thousandBytes(), out, null, 100));
		assertEquals(1000, out.size());
		assertTrue(out.flushed);
	}

	@Test
	public void listenerStopsCopyOnlyBelowThreeQuarters() throws IOException {
		Output stopped = new Output();
		// The listener returns whether to go on. Here it says stop at 500 of 1000 bytes (50%), so
		// the copy halts there, returns false and does not flush.
		assertFalse(StreamUtils.copyStream(thousandBytes(), stopped, (wrote, total) -> wrote < 500, 100));
		assertEquals(500, stopped.size());
		assertFalse(stopped.flushed);

		Output finished = new Output();
		// A stop at 800 of 1000 bytes (80%) comes past three quarters, so the copy runs to the end
		// and returns true.
		assertTrue(StreamUtils.copyStream(thousandBytes(), finished, (wrote, total) -> wrote < 800, 100));
		assertEquals(1000, finished.size());
	}

	@Test
	public void closeQuietlySwallowsWhatCloseThrows() {
		StreamUtils.closeQuietly(() -> {
			throw new IOException("closed twice");
		});
		StreamUtils.closeQuietly(null);
	}
}
