// Stand-in for the Microsoft Face API client (stubs/): a face's box in a picture.
package com.microsoft.projectoxford.face.contract;

public class FaceRectangle {
    public int left;
    public int top;
    public int width;
    public int height;
}
