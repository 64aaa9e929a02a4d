// Stand-in for the native effect library's output sink (no GL here): receives each processed
// frame.
package com.fenvaro.media.matrix.proc.output;

import texture.GlFrame;

public abstract class TextureDataOutput {
    public abstract void onTextureOutput(GlFrame frame);
}
