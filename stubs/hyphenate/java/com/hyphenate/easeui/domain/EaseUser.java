// Stands in for EaseUI's (locally modified module) EaseUser: a contact with avatar and the initial
// letter lists sort and index by (pinyin for Chinese nicks, "#" for anything not a letter).
package com.hyphenate.easeui.domain;

import android.icu.text.Transliterator;

import com.hyphenate.chat.EMContact;

public class EaseUser extends EMContact {
    private static Transliterator toLatin;
    private String avatar;

    public EaseUser(String username) {
        super(username);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInitialLetter() {
        String nick = getNick();
        if (nick == null || nick.trim().isEmpty()) {
            return "#";
        }
        String first = nick.trim().substring(0, 1);
        if (Character.UnicodeScript.of(first.charAt(0)) == Character.UnicodeScript.HAN) {
            if (toLatin == null) {
                toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            first = toLatin.transliterate(first);
        }
        char letter = Character.toUpperCase(first.charAt(0));
        return letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#";
    }
}
