/*
 * Stand-in for the native PDF text extractor libpdftotext.so, which is not in the sources.
 * Only the method the app calls has a body: getTextOnly hands the work on to Apache PDFBox
 * (org.apache.pdfbox:pdfbox, a dependency of the build) and returns the text of the first
 * maxPage pages, or null when the file can't be read as a PDF.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_torvozo_mobilesearch_docparser_pdf_PdfToText_getTextOnly(JNIEnv *env, jclass cls, jstring pdffile,
                                                                 jint maxPage) {
    jclass fileClass = (*env)->FindClass(env, "java/io/File");
    jobject file = (*env)->NewObject(env, fileClass,
            (*env)->GetMethodID(env, fileClass, "<init>", "(Ljava/lang/String;)V"), pdffile);
    jclass loader = (*env)->FindClass(env, "org/apache/pdfbox/Loader");
    jobject document = (*env)->CallStaticObjectMethod(env, loader,
            (*env)->GetStaticMethodID(env, loader, "loadPDF", "(Ljava/io/File;)Lorg/apache/pdfbox/pdmodel/PDDocument;"),
            file);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jclass stripperClass = (*env)->FindClass(env, "org/apache/pdfbox/text/PDFTextStripper");
    jobject stripper = (*env)->NewObject(env, stripperClass,
            (*env)->GetMethodID(env, stripperClass, "<init>", "()V"));
    (*env)->CallVoidMethod(env, stripper, (*env)->GetMethodID(env, stripperClass, "setEndPage", "(I)V"), maxPage);
    jstring text = (*env)->CallObjectMethod(env, stripper,
            (*env)->GetMethodID(env, stripperClass, "getText", "(Lorg/apache/pdfbox/pdmodel/PDDocument;)Ljava/lang/String;"),
            document);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        text = NULL;
    }
    jclass documentClass = (*env)->GetObjectClass(env, document);
    (*env)->CallVoidMethod(env, document, (*env)->GetMethodID(env, documentClass, "close", "()V"));
    (*env)->ExceptionClear(env);
    return text;
}
