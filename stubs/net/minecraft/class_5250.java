// Stand-in for Minecraft's mutable text (intermediary class_5250). It keeps its string, style and
// appended parts; colours are dropped. toString() gives it as a console shows it: each link's URL
// and hover text beside it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String literal;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = new class_2583(null, null);

    class_5250(String literal) {
        this.literal = literal;
    }

    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    public class_5250 method_27695(class_124... formattings) {
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styler) {
        style = styler.apply(style);
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(literal);
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(literal);
        if (style.click() instanceof class_2558.class_10608 open) {
            text.append(" <").append(open.uri()).append('>');
        }
        if (style.hover() instanceof class_2568.class_10613 show) {
            text.append(" (").append(show.text()).append(')');
        }
        siblings.forEach(text::append);
        return text.toString();
    }
}
