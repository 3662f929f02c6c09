/*
 * Contract that turns decoding info into a decoded image object, and may throw IOException.
 */
package com.framework.library.imageloader.core.decode;

import java.io.IOException;

public interface ImageDecoder {

    Object decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
