package com.norrezo.mugame;

import com.github.megatronking.stringfog.Base64;
import com.github.megatronking.stringfog.xor.StringFogImpl;

/**
 * Turns a Base64 value and a Base64 seed into a plain string by decoding both and passing them to
 * StringFogImpl.decrypt.
 */
public final class StringDecoder {

    private static final StringFogImpl stringFog = new StringFogImpl();

    public static String decode(String encoded, String seed) {
        return stringFog.decrypt(Base64.decode(encoded, Base64.DEFAULT), Base64.decode(seed, Base64.DEFAULT));
    }
}
