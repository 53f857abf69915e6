/*
 * Adapter that passes the Parse getFirstInBackground result (object and exception) to
 * PredesLoader.showDialog, together with the loader it was created for, so the static helper can
 * reach that loader's context.
 */
package com.solvefen.adpps.unity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class DialogQueryCallback implements GetCallback<ParseObject> {
    private final PredesLoader predes;

    private DialogQueryCallback(PredesLoader predes) {
        this.predes = predes;
    }

    public static GetCallback create(PredesLoader predes) {
        return new DialogQueryCallback(predes);
    }

    @Override
    public final void done(ParseObject object, ParseException e) {
        PredesLoader.showDialog(predes, object, e);
    }
}
