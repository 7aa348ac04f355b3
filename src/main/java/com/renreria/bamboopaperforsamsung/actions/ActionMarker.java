package com.renreria.bamboopaperforsamsung.actions;

// Marker for actions that carry a state name.
public interface ActionMarker {
}
