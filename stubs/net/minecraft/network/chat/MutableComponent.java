// Stand-in for the game's MutableComponent: literal text, a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> updater) {
        style = updater.apply(style);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override
    public String toDisplayString() {
        StringBuilder out = new StringBuilder(text);
        if (style.getClickEvent() instanceof ClickEvent.RunCommand(String command)) {
            out.append(" {").append(command).append('}');
        }
        siblings.forEach(sibling -> out.append(sibling.toDisplayString()));
        return out.toString();
    }

    @Override
    public String toString() {
        // The game's toString prints the component's contents, style and siblings, not this
        // console text.
        return toDisplayString();
    }
}
