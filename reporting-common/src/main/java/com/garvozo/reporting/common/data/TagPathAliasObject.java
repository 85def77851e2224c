/*
 * An immutable pair of strings whose equality and hash both rest on the tag path and the alias.
 */
package com.garvozo.reporting.common.data;

import java.io.Serializable;
import java.util.Objects;

/**
 * A tag path and the alias its column goes by.
 */
public class TagPathAliasObject implements Serializable {
    /**
     * A fixed value keeps serialized forms readable as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    private final String tagPath;
    private final String alias;

    public TagPathAliasObject(String tagPath, String alias) {
        this.tagPath = tagPath;
        this.alias = alias;
    }

    public String getTagPath() {
        return tagPath;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the classes are compared, an instance of a subclass never equals one of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;

        TagPathAliasObject that = (TagPathAliasObject) o;
        // Objects.equals lets either field be null.
        return Objects.equals(tagPath, that.tagPath) && Objects.equals(alias, that.alias);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tagPath, alias);
    }
}
