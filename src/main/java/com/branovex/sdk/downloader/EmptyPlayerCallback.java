package com.branovex.sdk.downloader;

import com.branovex.android.player.RequestTransformer2;

/**
 * Adds no members, so every RequestTransformer2 method keeps the interface's default behaviour.
 */
final class EmptyPlayerCallback implements RequestTransformer2 {

}
