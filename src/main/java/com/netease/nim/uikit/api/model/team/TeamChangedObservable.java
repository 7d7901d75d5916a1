package com.netease.nim.uikit.api.model.team;

import java.util.ArrayList;
import java.util.List;

//群资料、群成员变化的观察者登记；变化由 IM 服务端推送
public class TeamChangedObservable {

    private final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();
    private final List<TeamMemberDataChangedObserver> memberObservers = new ArrayList<>();

    public synchronized void registerTeamDataChangedObserver(TeamDataChangedObserver o, boolean register) {
        if (register) {
            if (!teamObservers.contains(o)) {
                teamObservers.add(o);
            }
        } else {
            teamObservers.remove(o);
        }
    }

    public synchronized void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o, boolean register) {
        if (register) {
            if (!memberObservers.contains(o)) {
                memberObservers.add(o);
            }
        } else {
            memberObservers.remove(o);
        }
    }
}
