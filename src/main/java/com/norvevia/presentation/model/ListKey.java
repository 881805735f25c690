package com.norvevia.presentation.model;

public class ListKey {
    public String email;
    public String name;
    public String pictureUri;
    public String sectionLetter;
    public boolean selected;
    public boolean isContact;

    /**
     * Equality and hash use only email. Keys with the same email are equal whatever their other fields,
     * and two null emails are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ListKey listKey = (ListKey) o;
        return !(email != null ? !email.equals(listKey.email) : listKey.email != null);
    }

    @Override
    public int hashCode() {
        return email != null ? email.hashCode() : 0;
    }
}
