/*
 * Checks ViewImageAware's id rule: the URI's hashCode, or the object's identity hash when the URI
 * is empty. Also checks that scale type 0 is rejected with IllegalArgumentException.
 */
package com.d.a.b.e;

import static org.junit.Assert.assertEquals;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import org.junit.Test;

public class ViewImageAwareTest {

	@Test
	public void idComesFromUriOrIdentity() {
		assertEquals("http://server.example/a.png".hashCode(),
				new ViewImageAware("http://server.example/a.png", new ImageSize(10, 20), 1).getId());
		ViewImageAware noUri = new ViewImageAware("", new ImageSize(10, 20), 1);
		assertEquals(System.identityHashCode(noUri), noUri.getId());
	}

	@Test(expected = IllegalArgumentException.class)
	public void zeroScaleTypeIsRejected() {
		new ViewImageAware("http://server.example/a.png", new ImageSize(10, 20), 0);
	}
}
