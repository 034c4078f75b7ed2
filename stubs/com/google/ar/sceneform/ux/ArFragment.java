// Stand-in for Sceneform UX ArFragment (com.google.ar.sceneform, not served).
package com.google.ar.sceneform.ux;

public class ArFragment extends BaseArFragment {
}
