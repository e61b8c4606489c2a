// Stand-in for the Microsoft Face API client (stubs/): works in-process, without network.
// A face's measure is a 16x16 grey thumbnail of the whole picture; similarity is
// 1 - (mean absolute difference of the thumbnails' luminance) / 255.
// Face lists and detected faces are kept process-wide, as the service keeps them across clients.
package com.microsoft.projectoxford.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.microsoft.projectoxford.face.contract.AddPersistedFaceResult;
import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.FaceRectangle;
import com.microsoft.projectoxford.face.contract.SimilarPersistedFace;
import com.microsoft.projectoxford.face.rest.ClientException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each call runs synchronously on the caller's thread. createFaceList must come before
 * AddFaceToFaceList and findSimilarInFaceList, and the face id given to findSimilarInFaceList must
 * come from detect.
 */
public class FaceServiceRestClient implements FaceServiceClient {

    private static final int SIDE = 16;

    // face list id -> (persisted face id -> measure)
    private static final Map<String, Map<UUID, int[]>> FACE_LISTS = new ConcurrentHashMap<>();
    // detected face id -> measure
    private static final Map<UUID, int[]> DETECTED_FACES = new ConcurrentHashMap<>();

    // The endpoint and key are not used: the stand-in makes no network requests.
    public FaceServiceRestClient(String endpoint, String subscriptionKey) {
    }

    @Override
    public void createFaceList(String faceListId, String name, String userData)
            throws ClientException, IOException {
        if (faceListId == null) {
            throw new ClientException("Face list id is missing.");
        }
        if (FACE_LISTS.putIfAbsent(faceListId, new ConcurrentHashMap<UUID, int[]>()) != null) {
            throw new ClientException("Face list '" + faceListId + "' already exists.");
        }
    }

    /**
     * userData and targetFace are ignored and the whole picture is measured, where the service
     * would use the given face box.
     */
    @Override
    public AddPersistedFaceResult AddFaceToFaceList(String faceListId, InputStream image,
            String userData, FaceRectangle targetFace) throws ClientException, IOException {
        Map<UUID, int[]> faces = faceList(faceListId);
        int[] measure = measure(image);
        if (measure == null) {
            throw new ClientException("Image could not be decoded.");
        }
        AddPersistedFaceResult result = new AddPersistedFaceResult();
        result.persistedFaceId = UUID.randomUUID();
        faces.put(result.persistedFaceId, measure);
        return result;
    }

    @Override
    public void deleteFaceList(String faceListId) throws ClientException, IOException {
        if (faceListId == null || FACE_LISTS.remove(faceListId) == null) {
            throw new ClientException("Face list '" + faceListId + "' is not found.");
        }
    }

    /**
     * Unlike the service, which locates every face, this returns one face for the whole decoded
     * picture and ignores the flags and attributes. Its ids also never expire, where the service's
     * last a day.
     */
    @Override
    public Face[] detect(InputStream image, boolean returnFaceId, boolean returnFaceLandmarks,
            FaceAttributeType[] returnFaceAttributes) throws ClientException, IOException {
        int[] measure = measure(image);
        if (measure == null) {
            return new Face[0];
        }
        Face face = new Face();
        face.faceId = UUID.randomUUID();
        DETECTED_FACES.put(face.faceId, measure);
        return new Face[] { face };
    }

    /**
     * The mode is ignored here, though the service matches differently for matchPerson and
     * matchFace.
     */
    @Override
    public SimilarPersistedFace[] findSimilarInFaceList(UUID faceId, String faceListId,
            int maxNumOfCandidatesReturned, FindSimilarMatchMode mode)
            throws ClientException, IOException {
        int[] target = faceId == null ? null : DETECTED_FACES.get(faceId);
        if (target == null) {
            throw new ClientException("Face id '" + faceId + "' is not found.");
        }
        Map<UUID, int[]> faces = faceList(faceListId);
        List<SimilarPersistedFace> results = new ArrayList<>();
        for (Map.Entry<UUID, int[]> entry : faces.entrySet()) {
            SimilarPersistedFace similar = new SimilarPersistedFace();
            similar.persistedFaceId = entry.getKey();
            similar.confidence = confidence(target, entry.getValue());
            results.add(similar);
        }
        Collections.sort(results, new Comparator<SimilarPersistedFace>() {
            @Override
            public int compare(SimilarPersistedFace a, SimilarPersistedFace b) {
                return Double.compare(b.confidence, a.confidence);
            }
        });
        int count = Math.max(0, Math.min(maxNumOfCandidatesReturned, results.size()));
        return results.subList(0, count).toArray(new SimilarPersistedFace[0]);
    }

    private static Map<UUID, int[]> faceList(String faceListId) throws ClientException {
        Map<UUID, int[]> faces = faceListId == null ? null : FACE_LISTS.get(faceListId);
        if (faces == null) {
            throw new ClientException("Face list '" + faceListId + "' is not found.");
        }
        return faces;
    }

    // Luminance (0..255) of a SIDE x SIDE thumbnail, or null if the picture doesn't decode.
    private static int[] measure(InputStream image) {
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeStream(image);
        if (bitmap == null) {
            return null;
        }
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, SIDE, SIDE, true);
        int[] values = new int[SIDE * SIDE];
        for (int y = 0; y < SIDE; y++) {
            for (int x = 0; x < SIDE; x++) {
                int pixel = thumbnail.getPixel(x, y);
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                values[y * SIDE + x] = (299 * r + 587 * g + 114 * b) / 1000;
            }
        }
        return values;
    }

    private static double confidence(int[] a, int[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return 1.0 - (double) sum / a.length / 255.0;
    }
}
