/*
 * Receives fetch outcomes: subclasses must implement onStart and onError, and override only the
 * result hooks, no-ops by default, they need.
 */
package com.app.callback;

import com.app.model.badges.GetBadgesInfo;
import com.app.model.levels.GetLevelsInfo;
import com.app.model.smiles.GetSmiles;

public abstract class ApiCallback {
    public void onSmilesInfo(GetSmiles smiles){}
    public void onBadgesInfo(GetBadgesInfo badgesInfo){}
    public void onLevelsInfo(GetLevelsInfo levelsInfo){}
    public abstract void onStart();
    public abstract void onError();
}
