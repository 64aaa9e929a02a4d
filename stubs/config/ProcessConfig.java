// Stand-in for the native effect library's process configuration (no GL here): the id, name and
// output sink of an effect process.
package config;

import com.fenvaro.media.matrix.proc.output.TextureDataOutput;

public class ProcessConfig {
    public final int id;
    public final String name;
    public final TextureDataOutput output;
    public final boolean async;
    public final boolean ownContext;

    private ProcessConfig(Builder b) {
        id = b.id;
        name = b.name;
        output = b.output;
        async = b.async;
        ownContext = b.ownContext;
    }

    public static class Builder {
        private final int id;
        private final String name;
        private final TextureDataOutput output;
        private final boolean async;
        private final boolean ownContext;

        public Builder(int id, String name, TextureDataOutput output, boolean async, boolean ownContext) {
            this.id = id;
            this.name = name;
            this.output = output;
            this.async = async;
            this.ownContext = ownContext;
        }

        public ProcessConfig build() {
            return new ProcessConfig(this);
        }
    }
}
