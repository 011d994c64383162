/*
 * Extends the Hyphenate EMContact type with four string columns stored in the xUtils table
 * Contact, keyed by user_id. equals and hashCode both look only at user_id, so sets and maps treat
 * two objects with the same id as one contact.
 */
package com.Garmelix.EZhiXue.bean;

import com.hyphenate.chat.EMContact;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Contact")
public class Contact extends EMContact {
    /**
     * user_id is the primary key column and also the sole basis of equals and hashCode.
     */
    @Column(name = "user_id", isId = true)
    public String user_id;
    @Column(name = "name")
    public String name;
    @Column(name = "photo")
    public String photo;
    @Column(name = "compressPhoto")
    public String compressPhoto;

    @Override
    public String toString() {
        return "Contact{" +
                "user_id='" + user_id + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", compressPhoto='" + compressPhoto + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null and for other types, so equals returns false for those.
        if (!(o instanceof Contact)) {
            return false;
        }
        Contact contact = (Contact) o;
        // contacts are equal when their primary keys match
        return user_id.equals(contact.user_id);
    }

    @Override
    public int hashCode() {
        // Hashes only user_id, matching equals, so equal contacts share a hash; String.valueOf
        // turns a null id into text before hashing.
        return String.valueOf(user_id).hashCode();
    }
}
