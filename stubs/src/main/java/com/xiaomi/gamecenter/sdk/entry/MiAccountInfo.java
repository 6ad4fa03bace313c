// Stand-in for the game centre SDK's signed-in account (a sign-in service, not rebuilt).
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
}
