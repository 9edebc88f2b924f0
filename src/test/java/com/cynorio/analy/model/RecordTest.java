/*
 * Checks that a new TypedRecord starts with null label and value and a zero count, and that label
 * and count set through a Record reference are seen on the typed record along with its value.
 */
package com.cynorio.analy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RecordTest {

	@Test public void recordStartsAtZeroAndTypedRecordCarriesAValue(){
		final TypedRecord<Long> r = new TypedRecord<Long>();
		assertNull(r.label);
		assertEquals(0, r.count);
		assertNull(r.value);
		final Record base = r;
		base.label = "click";
		base.count++;
		r.value = 42L;
		assertEquals("click", r.label);
		assertEquals(1, r.count);
		assertEquals(Long.valueOf(42L), r.value);
	}
}
