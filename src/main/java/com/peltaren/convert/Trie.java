/*
 * Prefix tree that maps character sequences to values and finds the longest stored key starting at
 * a given position of a char array.
 */
package com.peltaren.convert;

/**
 * Trie non-recursive implementation.
 *
 */
public class Trie<T> {
    private TrieNode<T> root;

    /**
     * Constructor, root: ' '
     */
    public Trie() {
        root = new TrieNode<>(' ');
    }

    public void insert(char[] key, T value) {
        // An empty key is ignored; otherwise the loop would not run and the root itself would be
        // marked as an end.
        if (key.length < 1) {
            return;
        }
        TrieNode<T> curNode;
        TrieNode<T> tmpNode;

        curNode = root;
        for (int i = 0; i < key.length; i++) {
            tmpNode = curNode.getChild(key[i]);
            if (tmpNode == null) {
                curNode = curNode.addChild(key[i]);
            } else {
                curNode = tmpNode;
            }
        }
        // Inserting the same key again overwrites its value.
        curNode.setEnd(true);
        curNode.setValue(value);
    }

    public void insert(String key, T value) {
        if (key == null) {
            return;
        }
        insert(key.toCharArray(), value);
    }

    /**
     * Returns the deepest end node matched from offset, or null if none.
     */
    public TrieNode<T> search(char[] key, int offset, int total) {
        TrieNode<T> curNode = root;
        TrieNode<T> retNode = null;
        for (int i = offset; i < total; i++) {
            curNode = curNode.getChild(key[i]);
            if (curNode == null) {
                break;
            }
            // retNode keeps being replaced, so the deepest match wins: with keys ab and abcd,
            // input abcx from offset 0 returns the ab node because x has no child under c.
            if (curNode.isEnd()) {
                retNode = curNode;
            }
        }

        return retNode;
    }

}
