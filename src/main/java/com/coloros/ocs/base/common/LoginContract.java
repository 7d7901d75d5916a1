/*
 * Null-safe equality plus a small builder that formats an object as its simple class name followed
 * by the added entries in braces.
 */
package com.coloros.ocs.base.common;

import java.util.ArrayList;
import java.util.List;

public final class LoginContract {
    public static boolean equal(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    public static PiaContentContract describe(Object reference) {
        return new PiaContentContract(reference);
    }

    public static final class PiaContentContract {
        private final List<String> parts;
        private final Object reference;

        @Override
        public final String toString() {
            StringBuilder stringBuilder = new StringBuilder(100).append(reference.getClass().getSimpleName()).append('{');
            // Joins parts in insertion order with a comma and space between them, so entries p and
            // q on an Order object give Order{p, q}, and no entries give Order{}.
            for (int i = 0, j = parts.size(); i < j; i++) {
                stringBuilder.append(parts.get(i));
                if (i < j - 1) {
                    stringBuilder.append(", ");
                }
            }
            return stringBuilder.append('}').toString();
        }

        public PiaContentContract(Object reference) {
            parts = new ArrayList<>();
            // parts is created before this check; a null reference throws NullPointerException, so
            // toString can rely on reference being set.
            if (reference == null) {
                throw new NullPointerException("null reference");
            }
            this.reference = reference;
        }

        public final PiaContentContract add(String name, Object value) {
            // A null value becomes the text null through string concatenation.
            parts.add(name + "" + value);
            return this;
        }
    }
}
