/*
 * Stand-in for the native word segmenter libword_seg_segmentor.so, which is not in the sources.
 * Only the method the app calls has a body: tokenizeJNI splits the text into words, each a run
 * of Latin letters or digits (lower-cased) or a single CJK character, as SegWord objects with
 * their start and end offsets in the text. Mode and authentication don't change the result.
 */
#include <jni.h>
#include <stdlib.h>

static int is_word_char(jchar c) {
    return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
            || (c >= 0xC0 && c <= 0x24F && c != 0xD7 && c != 0xF7);
}

static int is_cjk(jchar c) {
    return (c >= 0x3040 && c <= 0x30FF) || (c >= 0x3400 && c <= 0x9FFF)
            || (c >= 0xAC00 && c <= 0xD7AF) || (c >= 0xF900 && c <= 0xFAFF);
}

static jchar lower(jchar c) {
    if ((c >= 'A' && c <= 'Z') || (c >= 0xC0 && c <= 0xDE && c != 0xD7)) {
        return c + 0x20;
    }
    return c;
}

JNIEXPORT jobjectArray JNICALL
Java_com_torvozo_mobilesearch_wordseg_WordSegSegmentor_tokenizeJNI(JNIEnv *env, jclass cls, jstring text,
                                                                  jint mode, jstring authentication) {
    jclass segWord = (*env)->FindClass(env, "com/torvozo/mobilesearch/wordseg/SegWord");
    jmethodID init = (*env)->GetMethodID(env, segWord, "<init>", "(Ljava/lang/String;II)V");
    jsize length = text == NULL ? 0 : (*env)->GetStringLength(env, text);
    const jchar *chars = length == 0 ? NULL : (*env)->GetStringChars(env, text, NULL);
    jchar *word = malloc(sizeof(jchar) * (length + 1));
    jint *starts = malloc(sizeof(jint) * (length + 1));
    jint *ends = malloc(sizeof(jint) * (length + 1));
    jsize count = 0;
    for (jsize i = 0; i < length;) {
        if (is_cjk(chars[i])) {
            starts[count] = i;
            ends[count++] = i + 1;
            i++;
        } else if (is_word_char(chars[i])) {
            starts[count] = i;
            while (i < length && is_word_char(chars[i])) {
                i++;
            }
            ends[count++] = i;
        } else {
            i++;
        }
    }
    jobjectArray words = (*env)->NewObjectArray(env, count, segWord, NULL);
    for (jsize n = 0; n < count; n++) {
        jsize size = ends[n] - starts[n];
        for (jsize k = 0; k < size; k++) {
            word[k] = lower(chars[starts[n] + k]);
        }
        jstring value = (*env)->NewString(env, word, size);
        jobject item = (*env)->NewObject(env, segWord, init, value, starts[n], ends[n]);
        (*env)->SetObjectArrayElement(env, words, n, item);
        (*env)->DeleteLocalRef(env, item);
        (*env)->DeleteLocalRef(env, value);
    }
    if (chars != NULL) {
        (*env)->ReleaseStringChars(env, text, chars);
    }
    free(word);
    free(starts);
    free(ends);
    return words;
}
