// Stand-in for the Microsoft Face API client (stubs/): the client interface the app calls.
package com.microsoft.projectoxford.face;

import com.microsoft.projectoxford.face.contract.AddPersistedFaceResult;
import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.FaceRectangle;
import com.microsoft.projectoxford.face.contract.SimilarPersistedFace;
import com.microsoft.projectoxford.face.rest.ClientException;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Declares only the face-list and detection calls the app uses, each throwing ClientException or
 * IOException; the library's interface has many more methods.
 */
public interface FaceServiceClient {

    enum FaceAttributeType { Age, Gender }

    enum FindSimilarMatchMode { matchPerson, matchFace }

    void createFaceList(String faceListId, String name, String userData)
            throws ClientException, IOException;

    AddPersistedFaceResult AddFaceToFaceList(String faceListId, InputStream image, String userData,
            FaceRectangle targetFace) throws ClientException, IOException;

    void deleteFaceList(String faceListId) throws ClientException, IOException;

    Face[] detect(InputStream image, boolean returnFaceId, boolean returnFaceLandmarks,
            FaceAttributeType[] returnFaceAttributes) throws ClientException, IOException;

    SimilarPersistedFace[] findSimilarInFaceList(UUID faceId, String faceListId,
            int maxNumOfCandidatesReturned, FindSimilarMatchMode mode)
            throws ClientException, IOException;
}
