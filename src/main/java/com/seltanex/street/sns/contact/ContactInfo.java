package com.seltanex.street.sns.contact;

/**
 * One address-book entry read by ContactGetTask: the name, the phone-number type, the number
 * (digits only) and the contact id, which PeopleSelectModel uses to load the contact's photo.
 */
public class ContactInfo {
    private String contactName;
    private String type;
    private String userNumber;
    private long photo;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public long getPhoto() {
        return photo;
    }

    public void setPhoto(long contactId) {
        this.photo = contactId;
    }
}
