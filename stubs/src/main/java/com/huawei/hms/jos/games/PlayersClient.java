package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.result.AuthAccount;

/** Stand-in for the Huawei HMS players client: the player of the signed-in account. */
public class PlayersClient {
    public Task<Player> getGamePlayer() {
        return Task.forResult(new Player(AuthAccount.signedIn.getDisplayName(), AuthAccount.signedIn.getUnionId()));
    }
}
