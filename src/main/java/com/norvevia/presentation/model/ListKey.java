package com.norvevia.presentation.model;

public class ListKey {
    public String id;
    public String name;
    public String phone;
    public String sectionLetter;
    public boolean enabled;
    public boolean contact;

    /**
     * Equality and hash use only id. Keys with the same id are equal whatever their other fields,
     * and two null ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ListKey listKey = (ListKey) o;
        return !(id != null ? !id.equals(listKey.id) : listKey.id != null);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
