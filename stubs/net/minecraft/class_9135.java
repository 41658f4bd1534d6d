// Stand-in for Minecraft's packet codecs (intermediary class_9135): the string codec.
package net.minecraft;

public interface class_9135 {
    class_9139<class_9129, String> field_48554 = new class_9139<>() {
        @Override
        public void encode(class_9129 buffer, String value) {
            buffer.writeString(value);
        }

        @Override
        public String decode(class_9129 buffer) {
            return buffer.readString();
        }
    };
}
