/*
 * Holds editable gender, name, birthday and avatar for one baby beside the Baby they came from,
 * with flags for creating and editing. finishEdit resets the editable fields from the held Baby,
 * while createdOrEditedBaby swaps in a new Baby and copies its values.
 */
package com.seltanex.street.me.models;

import com.seltanex.street.models.Baby;

import java.util.Date;

public class BabyManangeModel {
    public Baby mBaby;
    public boolean isCreating;
    public boolean isEditing;

    public String gender;
    public String name;
    public Date birthday;

    public String avatar;

    public BabyManangeModel(Baby b) {
        mBaby = b;
        gender = b.getGender();
        name = b.getDisplayName();
        birthday = b.getBirthday();
    }

    public BabyManangeModel() {
        // A new model starts in both creating and editing mode, built around an empty Baby.
        isCreating = isEditing = true;
        mBaby = new Baby();
        birthday = mBaby.getBirthday();
    }

    public void finishEdit() {
        isCreating = isEditing = false;
        gender = mBaby.getGender();
        name = mBaby.getDisplayName();
        birthday = mBaby.getBirthday();
        // Only this path clears avatar; createdOrEditedBaby leaves it as set.
        avatar = null;
    }

    public void createdOrEditedBaby(Baby b) {
        isCreating = isEditing = false;
        mBaby = b;
        gender = mBaby.getGender();
        name = mBaby.getDisplayName();
        birthday = mBaby.getBirthday();
    }
}
