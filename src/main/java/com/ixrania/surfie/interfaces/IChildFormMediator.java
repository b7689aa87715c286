/*
 * Callbacks a child form fragment raises: a gender change, a request to add a picture, and its
 * button press.
 */
package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.fragments.ChildFormFragment;

public interface IChildFormMediator {
    void childFormGenderChanged(Gender gender);

    void childFormAddPicture();

    void childFormButtonClick(ChildFormFragment frag);
}
