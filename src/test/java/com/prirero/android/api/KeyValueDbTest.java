/*
 * Checks that KeyValueDb keeps each namespace apart. A String, a Long and a String array put under
 * one name read back with their types, and deleteAll empties only that name. Reading an absent id
 * throws KeyValueDbException rather than returning null.
 */
package com.prirero.android.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.prirero.android.api.KeyValueDb.KeyValueDbException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyValueDbTest {

	@Test
	public void storesPerNamespaceAndDeleteAllClearsOnlyItsOwn() throws Exception {
		KeyValueDb notes = new KeyValueDb("notes");
		// notesX shares the prefix notes, which is exactly the case deleteAll must leave alone.
		KeyValueDb otherNotes = new KeyValueDb("notesX");
		notes.put("title", "Shopping");
		notes.put("count", 42L);
		notes.put("items", new String[] {"milk", "bread"});
		otherNotes.put("title", "Work");

		assertEquals("Shopping", notes.get("title"));
		assertEquals(Long.valueOf(42L), notes.get("count", Long.class));
		assertArrayEquals(new String[] {"milk", "bread"}, notes.getArray("items", String.class));

		notes.deleteAll();

		assertThrows(KeyValueDbException.class, () -> notes.get("title"));
		assertThrows(KeyValueDbException.class, () -> notes.getArray("items", String.class));
		// Proves deleteAll did not remove every key beginning with the name notes.
		assertEquals("Work", otherNotes.get("title"));
	}

	@Test
	public void getOfMissingIdThrows() {
		assertThrows(KeyValueDbException.class, () -> new KeyValueDb("notes").get("absent"));
	}
}
