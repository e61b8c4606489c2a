// Stand-in for the Microsoft Face API client (stubs/): a face-list face found similar, with confidence 0..1.
package com.microsoft.projectoxford.face.contract;

import java.util.UUID;

public class SimilarPersistedFace {
    public UUID persistedFaceId;
    public double confidence;
}
