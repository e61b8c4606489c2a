// Stand-in for the Microsoft Face API client (stubs/): a detected face.
package com.microsoft.projectoxford.face.contract;

import java.util.UUID;

public class Face {
    public UUID faceId;
}
