/*
 * Implements RC4: createState runs the key schedule over the key's characters, and applyKeystream
 * XORs the generated stream into the data. crypt builds a new state from its fixed key on every
 * call, so each call starts the stream from the beginning and applying crypt twice restores the
 * input. The array passed in is changed in place and also returned.
 */
package com.ta.utdid2.crypto;

public class Rc4Cipher {
    public static byte[] crypt(byte[] plain) {
        byte[] result = null;
        if (plain != null) {
            Rc4State state = createState("QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK");
            if (state != null) {
                result = applyKeystream(plain, state);
            }
        }
        return result;
    }

    public static Rc4State createState(String key) {
        Rc4State state = null;
        if (key != null) {
            Rc4State fresh = new Rc4State();
            for (int i = 0; i < 256; i++) {
                fresh.state[i] = i;
            }
            fresh.i = 0;
            fresh.j = 0;
            int i = 0;
            int j = 0;
            int keyIndex = 0;
            while (i < 256) {
                try {
                    // Uses each char's UTF-16 value and reduces mod 256; an empty key makes charAt
                    // throw, the catch returns null, and crypt then returns null.
                    j = (fresh.state[i] + j + key.charAt(keyIndex)) % 256;
                    int t = fresh.state[i];
                    fresh.state[i] = fresh.state[j];
                    fresh.state[j] = t;
                    keyIndex = (keyIndex + 1) % key.length();
                    i++;
                } catch (Exception e) {
                    return state;
                }
            }
            state = fresh;
        }
        return state;
    }

    public static byte[] applyKeystream(byte[] plaintext, Rc4State fresh) {
        byte[] result = null;
        if (!(plaintext == null || fresh == null)) {
            // Starts from the saved counters and writes them back afterwards, so successive calls
            // on one state continue the same keystream.
            int i = fresh.i;
            int j = fresh.j;
            for (int n = 0; n < plaintext.length; n++) {
                i = (i + 1) % 256;
                j = (fresh.state[i] + j) % 256;
                int t = fresh.state[i];
                fresh.state[i] = fresh.state[j];
                fresh.state[j] = t;
                int k = (fresh.state[i] + fresh.state[j]) % 256;
                // XOR is its own inverse, so this one routine both encrypts and decrypts.
                plaintext[n] = (byte) (fresh.state[k] ^ plaintext[n]);
            }
            fresh.i = i;
            fresh.j = j;
            result = plaintext;
        }
        return result;
    }

    /**
     * The private constructor means only createState makes instances, always with a 256-entry
     * table.
     */
    public static class Rc4State {
        public int i;
        public int j;
        public int[] state;

        private Rc4State() {
            this.state = new int[256];
        }
    }
}
