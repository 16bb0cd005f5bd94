// Stand-in for Realm's string comparison casing.
package io.realm;

public enum Case {
    SENSITIVE
}
