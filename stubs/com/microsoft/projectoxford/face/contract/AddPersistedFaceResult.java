// Stand-in for the Microsoft Face API client (stubs/): the id of a face added to a face list.
package com.microsoft.projectoxford.face.contract;

import java.util.UUID;

public class AddPersistedFaceResult {
    public UUID persistedFaceId;
}
