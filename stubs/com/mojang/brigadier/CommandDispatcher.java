// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Offers only register, getRoot and execute, unlike Brigadier's dispatcher, which also has parse,
 * usage and path lookups.
 */
public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private static final String INCORRECT = "Incorrect argument for command";
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * Brigadier first parses into ParseResults, trying each relevant child and following
     * redirects. This stub commits to the first matching literal, else the first argument that
     * parses, and runs the final node's command directly.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.skip();
                if (!reader.canRead() || reader.peek() == ' ') {
                    throw new CommandSyntaxException(INCORRECT, input, reader.getCursor());
                }
            }
            List<CommandNode<S>> children = new ArrayList<>(node.getChildren());
            children.sort(Comparator.comparing((CommandNode<S> c) -> c instanceof ArgumentCommandNode));
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            for (CommandNode<S> child : children) {
                if (!child.canUse(source)) {
                    continue;
                }
                if (child instanceof LiteralCommandNode<S> literal) {
                    int end = start + literal.getLiteral().length();
                    if (input.startsWith(literal.getLiteral(), start) && (end == input.length() || input.charAt(end) == ' ')) {
                        reader.setCursor(end);
                        next = child;
                        break;
                    }
                } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    try {
                        Object value = argument.getType().parse(reader);
                        if (!reader.canRead() || reader.peek() == ' ') {
                            arguments.put(argument.getName(), value);
                            next = child;
                            break;
                        }
                    } catch (CommandSyntaxException e) {
                        if (error == null) {
                            error = e;
                        }
                    }
                    reader.setCursor(start);
                }
            }
            if (next == null) {
                if (error != null) {
                    throw error;
                }
                throw new CommandSyntaxException(node == root ? UNKNOWN : INCORRECT, input, start);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN, input, reader.getCursor());
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }
}
