/*
 * Stand-in for Fresco's native-memory module (memory-type-native), whose native library can't be
 * had on this host. The image pipeline asks for this pool by name; its chunks are the Java
 * ByteBuffer chunks of Fresco's memory-type-java module.
 */
package com.facebook.imagepipeline.memory;

import com.facebook.common.memory.MemoryTrimmableRegistry;

public class NativeMemoryChunkPool extends MemoryChunkPool {

    public NativeMemoryChunkPool(MemoryTrimmableRegistry memoryTrimmableRegistry, PoolParams poolParams,
                                 PoolStatsTracker poolStatsTracker) {
        super(memoryTrimmableRegistry, poolParams, poolStatsTracker);
    }

    /**
     * Fresco's own pool allocates a NativeMemoryChunk in native memory here.
     */
    @Override
    protected MemoryChunk alloc(int bucketedSize) {
        return new BufferMemoryChunk(bucketedSize);
    }
}
