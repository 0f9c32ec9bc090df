/*
 * Holds a subject's name, link and image strings, all assigned by the constructor.
 */
package com.priralin.aqar360;

class SubjectData {
    String Link;
    String Image;
    String SubjectName;

    public SubjectData(String SubjectName, String Link, String Image){

        this.SubjectName = SubjectName;
        this.Link = Link;
        this.Image = Image;

    }
}
