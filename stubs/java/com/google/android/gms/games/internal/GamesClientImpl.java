// Stand-in for Play services' GamesClientImpl (games.internal).
// It has no Games server and no signed-in player: every call handed to it fails with
// SIGN_IN_REQUIRED, so the call's own failure result is what comes back. The screens it would
// open get an empty Intent; it has no player, no match and no notification to act on.
package com.google.android.gms.games.internal;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.internal.bkm;

/**
 * Unlike the Play services client, which sends each request to the Games service and sets the
 * result later from a callback, this one holds no connection and settles every call on the calling
 * thread before the method returns.
 */
public class GamesClientImpl implements com.google.android.gms.common.api.a.c {
    /** CommonStatusCodes.SIGN_IN_REQUIRED */
    private static final int SIGN_IN_REQUIRED = 4;

    private static void signedOut(bkm.b h) {
        h.setFailedResult(new Status(SIGN_IN_REQUIRED));
    }

    public Intent a(PlayerEntity player) { return new Intent(); }
    public String a(boolean forceReload) { return null; }
    public Player z() { return null; }
    public Intent J() { return new Intent(); }
    public Intent D() { return new Intent(); }
    public Intent a(int minPlayers, int maxPlayers, boolean autoMatch) { return new Intent(); }
    public int N() { return 0; }
    public void G() { }
    public void a(String matchId) { }
    public void b(String matchId, int type) { }
    public void c(String matchId, int type) { }
    public void d(int mask) { }
    /**
     * Keeps nothing of the holder, so the listener it wraps is never called from here.
     */
    public void b(bkm.c<?> listenerHolder) { }

    /**
     * These methods ignore every argument but h.
     */
    public void a(bkm.b h, String s, boolean z) { signedOut(h); }
    public void a(bkm.b h, int n, boolean z, boolean y) { signedOut(h); }
    public void a(bkm.b h, boolean z) { signedOut(h); }
    public void a(bkm.b h, String s, int n, boolean z, boolean y) { signedOut(h); }
    public void a(bkm.b h, boolean z, boolean y) { signedOut(h); }
    public void a(bkm.b h, boolean z, boolean y, Bundle extras) { signedOut(h); }
    public void a(bkm.b h, String s, String t, int n, boolean z, boolean y) { signedOut(h); }
    public void a(bkm.b h, Account account) { signedOut(h); }
    public void a(bkm.b h, String[] ids) { signedOut(h); }
    public void a(bkm.b h, String s, boolean z, String t, boolean y, boolean x) { signedOut(h); }
    public void a(bkm.b h, int n, int[] statuses) { signedOut(h); }
    public void a(bkm.b h, com.google.android.gms.games.multiplayer.turnbased.d config) { signedOut(h); }
    public void a(bkm.b h, String s, String t) { signedOut(h); }
    public void a(bkm.b h, String s, byte[] data, String t, ParticipantResult[] results) { signedOut(h); }
    public void a(bkm.b h, String s, byte[] data, ParticipantResult[] results) { signedOut(h); }
    public void a(bkm.b h, String s, int n, int[] statuses) { signedOut(h); }
    public void b(bkm.b h, int n, boolean z, boolean y) { signedOut(h); }
    public void b(bkm.b h, String s, int n, boolean z, boolean y) { signedOut(h); }
    public void b(bkm.b h, String s, String t, int n, boolean z, boolean y) { signedOut(h); }
    public void c(bkm.b h, int n, boolean z, boolean y) { signedOut(h); }
    public void c(bkm.b h, int n) { signedOut(h); }
    public void c(bkm.b h, String s) { signedOut(h); }
    public void c(bkm.b h, String s, String t) { signedOut(h); }
    public void d(bkm.b h, int n, boolean z, boolean y) { signedOut(h); }
    public void d(bkm.b h, String s, int n) { signedOut(h); }
    public void d(bkm.b h, String s) { signedOut(h); }
    public void d(bkm.b h, String s, String t) { signedOut(h); }
    public void e(bkm.b h, String s, boolean z) { signedOut(h); }
    public void e(bkm.b h, String s, int n) { signedOut(h); }
    public void e(bkm.b h, int n, boolean z, boolean y) { signedOut(h); }
    public void e(bkm.b h, boolean z) { signedOut(h); }
    public void e(bkm.b h, String s) { signedOut(h); }
    public void f(bkm.b h, String s, boolean z) { signedOut(h); }
    public void f(bkm.b h, String s) { signedOut(h); }
    public void g(bkm.b h, String s) { signedOut(h); }
    public void h(bkm.b h, boolean z) { signedOut(h); }
    public void i(bkm.b h, boolean z) { signedOut(h); }
    public void j(bkm.b h, boolean z) { signedOut(h); }
    public void k(bkm.b h, boolean z) { signedOut(h); }
    public void l(bkm.b h, boolean z) { signedOut(h); }
    public void l(bkm.b h, String s) { signedOut(h); }
    public void m(bkm.b h) { signedOut(h); }
    public void n(bkm.b h, String s) { signedOut(h); }
    public void n(bkm.b h) { signedOut(h); }
    public void o(bkm.b h, String s) { signedOut(h); }
    public void p(bkm.b h, String s) { signedOut(h); }
    public void q(bkm.b h, String s) { signedOut(h); }
    public void r(bkm.b h, String s) { signedOut(h); }
    public void s(bkm.b h, String s) { signedOut(h); }
}
