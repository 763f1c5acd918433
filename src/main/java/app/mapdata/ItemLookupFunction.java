/*
 * Maps a string in an RxJava chain through FileLocator: kind 0 uses the static normalizeName, and
 * any other kind calls resolveFile on the locator given at construction.
 */
package app.mapdata;

import app.storage.FileLocator;

import io.reactivex.rxjava3.functions.Function;

public final class ItemLookupFunction implements Function {
    public final int kind;
    public final FileLocator owner;

    public ItemLookupFunction(FileLocator fileLocator, int kind) {
        this.kind = kind;
        this.owner = fileLocator;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return FileLocator.normalizeName((String) obj);
            default:
                return this.owner.resolveFile((String) obj);
        }
    }
}
