/*
 * Node of the Trie that holds its character, its depth, an end flag, an optional value and a map
 * of children keyed by character.
 */
package com.peltaren.convert;

import java.util.HashMap;
import java.util.Map;

/**
 * Trie tree node
 *
 */
public class TrieNode<T> {

    private int level;// Node depth
    private char content;
    private boolean isEnd;
    private T someValue;// value stored at this node
    private Map<Character, TrieNode<T>> subNodes;

    public TrieNode(char content) {
        this.level = 0;
        this.content = content;
        subNodes = new HashMap<>();
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public T getValue() {
        return someValue;
    }

    public void setValue(T someValue) {
        this.someValue = someValue;
    }

    public TrieNode<T> addChild(char c) {
        TrieNode<T> node = new TrieNode<>(c);
        // Depth is one more than the parent's, so the root is 0 and the node for a key's third
        // char is 3.
        node.level = this.level + 1;
        // put replaces any existing child for c, which is why Trie calls getChild first and only
        // adds a child when that returns null.
        subNodes.put(c, node);

        return node;
    }

    public TrieNode<T> getChild(char c) {
        return subNodes.get(c);
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        // Prints the character alone, or character:value when a value is set.
        StringBuilder sb = new StringBuilder(String.valueOf(content));
        if (someValue != null) {
            sb.append(":");
            sb.append(someValue);
        }
        return sb.toString();
    }
}
