/*
 * Finds paper types by id with a linear scan, returning the first match or null when no type has
 * that id. getPaperType is an alias.
 */
package com.renreria.bamboopaperforsamsung.model;

public class PaperTypeList {
    private PaperType[] types;

    public PaperTypeList(PaperType[] types) {
        this.types = types;
    }

    public PaperType findPaperType(int typeId) {
        for (PaperType type : types) {
            if (type.getId() == typeId) {
                return  type;
            }
        }
        return null;
    }

    public PaperType[] getPaperTypes() {
        return types;
    }

    public PaperType getPaperType(int typeId) {
        return findPaperType(typeId);
    }
}
