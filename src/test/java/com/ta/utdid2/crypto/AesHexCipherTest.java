/*
 * Checks that AesHexCipher encrypts to uppercase hex in whole 32-digit, 16-byte blocks and
 * decrypts back to the same text. Input it cannot decrypt must yield null, not an exception.
 */
package com.ta.utdid2.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesHexCipherTest {
    @Test
    public void encryptedTextIsUpperHexAndDecryptsBack() {
        String cipherText = AesHexCipher.encrypt("设备标识 device-42");
        assertTrue(cipherText, cipherText.matches("([0-9A-F]{32})+"));
        assertEquals("设备标识 device-42", AesHexCipher.decrypt(cipherText));
    }

    @Test
    public void textThatIsNotItsCipherTextDecryptsToNull() {
        // Well-formed single-block hex that encrypt did not produce.
        assertNull(AesHexCipher.decrypt("00112233445566778899AABBCCDDEEFF"));
        assertNull(AesHexCipher.decrypt("not hex"));
    }
}
