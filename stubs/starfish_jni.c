/*
 * Stand-in for the library's native segmentation engine, libstarfish_jni.
 * It is not that engine: it cuts Chinese text against a plain dictionary by
 * forward maximum matching, which is all that SegCore's natives need here.
 *
 * The dictionary is seg_dict.txt in the directory given to jniLoad, UTF-8,
 * one "word pos freqLog" a line, words of at most MAX_WORD_LEN chars.
 * Each piece goes back to Java as "text pos freqLog":
 *  - a run of U+4E00..U+9FA5 is cut longest dictionary word first; a char
 *    that starts no word is a piece of its own, tagged n;
 *  - a run of ASCII letters is one piece tagged el, a run of digits one
 *    tagged m;
 *  - any other char is a one-char piece tagged w.
 * Pieces that are not dictionary words get freqLog 0.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_WORD_LEN 4      /* Segment.MAX_PHRASE_LEN */
#define MAX_POS_LEN 8

typedef struct {
    jchar text[MAX_WORD_LEN];
    int len;
    char pos[MAX_POS_LEN];
    int freqLog;
} DictWord;

static DictWord *dict = NULL;
static int dictSize = 0;

static int compareWord(const void *a, const void *b)
{
    const DictWord *wa = (const DictWord *)a;
    const DictWord *wb = (const DictWord *)b;
    if (wa->len != wb->len) {
        return wa->len - wb->len;
    }
    return memcmp(wa->text, wb->text, wa->len * sizeof(jchar));
}

static const DictWord *findWord(const jchar *text, int len)
{
    DictWord key;
    key.len = len;
    memcpy(key.text, text, len * sizeof(jchar));
    return (const DictWord *)bsearch(&key, dict, dictSize, sizeof(DictWord), compareWord);
}

/* UTF-8 to UTF-16 for the BMP; returns the number of chars, or -1 when the
 * word is longer than MAX_WORD_LEN or not valid UTF-8 of the BMP. */
static int utf8ToChars(const char *s, jchar *out)
{
    const unsigned char *p = (const unsigned char *)s;
    int n = 0;
    while (*p) {
        jchar c;
        if (*p < 0x80) {
            c = *p++;
        } else if ((*p & 0xE0) == 0xC0 && (p[1] & 0xC0) == 0x80) {
            c = (jchar)(((p[0] & 0x1F) << 6) | (p[1] & 0x3F));
            p += 2;
        } else if ((*p & 0xF0) == 0xE0 && (p[1] & 0xC0) == 0x80 && (p[2] & 0xC0) == 0x80) {
            c = (jchar)(((p[0] & 0x0F) << 12) | ((p[1] & 0x3F) << 6) | (p[2] & 0x3F));
            p += 3;
        } else {
            return -1;
        }
        if (n == MAX_WORD_LEN) {
            return -1;
        }
        out[n++] = c;
    }
    return n;
}

static void freeDict(void)
{
    free(dict);
    dict = NULL;
    dictSize = 0;
}

JNIEXPORT jint JNICALL Java_com_cyrirex_starfish_SegCore_jniLoad(JNIEnv *env, jobject self, jstring basePath)
{
    const char *dir = (*env)->GetStringUTFChars(env, basePath, NULL);
    size_t pathLen = strlen(dir) + sizeof("/seg_dict.txt");
    char *path = malloc(pathLen);
    snprintf(path, pathLen, "%s/seg_dict.txt", dir);
    (*env)->ReleaseStringUTFChars(env, basePath, dir);
    FILE *fp = fopen(path, "r");
    free(path);
    if (fp == NULL) {
        return 1;
    }

    freeDict();
    int capacity = 0;
    char *line = NULL;
    size_t lineCap = 0;
    while (getline(&line, &lineCap, fp) != -1) {
        char *word = strtok(line, " \t\r\n");
        char *pos = strtok(NULL, " \t\r\n");
        char *freqLog = strtok(NULL, " \t\r\n");
        if (word == NULL || pos == NULL || freqLog == NULL || strlen(pos) >= MAX_POS_LEN) {
            continue;
        }
        DictWord entry;
        entry.len = utf8ToChars(word, entry.text);
        if (entry.len <= 0) {
            continue;
        }
        strcpy(entry.pos, pos);
        entry.freqLog = atoi(freqLog);
        if (dictSize == capacity) {
            capacity = capacity ? capacity * 2 : 256;
            dict = realloc(dict, capacity * sizeof(DictWord));
        }
        dict[dictSize++] = entry;
    }
    free(line);
    fclose(fp);
    qsort(dict, dictSize, sizeof(DictWord), compareWord);
    return 0;
}

JNIEXPORT void JNICALL Java_com_cyrirex_starfish_SegCore_jniUnload(JNIEnv *env, jobject self)
{
    freeDict();
}

static int isChinese(jchar c)
{
    return c >= 0x4E00 && c <= 0x9FA5;
}

static int isLetter(jchar c)
{
    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
}

static int isDigit(jchar c)
{
    return c >= '0' && c <= '9';
}

/* Adds "text pos freqLog" to the list. */
static void addPiece(JNIEnv *env, jobject list, jmethodID add, const jchar *text, int len, const char *pos, int freqLog)
{
    char tail[32];
    int tailLen = snprintf(tail, sizeof(tail), " %s %d", pos, freqLog);
    jchar *buf = malloc((len + tailLen) * sizeof(jchar));
    memcpy(buf, text, len * sizeof(jchar));
    for (int i = 0; i < tailLen; i++) {
        buf[len + i] = (jchar)tail[i];
    }
    jstring piece = (*env)->NewString(env, buf, len + tailLen);
    free(buf);
    (*env)->CallBooleanMethod(env, list, add, piece);
    (*env)->DeleteLocalRef(env, piece);
}

/* Cuts text into pieces of at most maxLen chars and returns them as a java.util.ArrayList. */
static jobject segment(JNIEnv *env, jstring text, int maxLen)
{
    jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, listClass, (*env)->GetMethodID(env, listClass, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
    if (maxLen > MAX_WORD_LEN) {
        maxLen = MAX_WORD_LEN;
    }
    if (maxLen < 1) {
        maxLen = 1;
    }

    int n = (*env)->GetStringLength(env, text);
    const jchar *chars = (*env)->GetStringChars(env, text, NULL);
    int i = 0;
    while (i < n) {
        int end = i + 1;
        if (isChinese(chars[i])) {
            int runEnd = i;
            while (runEnd < n && isChinese(chars[runEnd]) && runEnd - i < maxLen) {
                runEnd++;
            }
            const DictWord *word = NULL;
            for (int len = runEnd - i; len >= 1 && word == NULL; len--) {
                word = findWord(chars + i, len);
            }
            if (word != NULL) {
                end = i + word->len;
                addPiece(env, list, add, chars + i, word->len, word->pos, word->freqLog);
            } else {
                addPiece(env, list, add, chars + i, 1, "n", 0);
            }
        } else if (isLetter(chars[i])) {
            while (end < n && isLetter(chars[end])) {
                end++;
            }
            addPiece(env, list, add, chars + i, end - i, "el", 0);
        } else if (isDigit(chars[i])) {
            while (end < n && isDigit(chars[end])) {
                end++;
            }
            addPiece(env, list, add, chars + i, end - i, "m", 0);
        } else {
            addPiece(env, list, add, chars + i, 1, "w", 0);
        }
        i = end;
    }
    (*env)->ReleaseStringChars(env, text, chars);
    return list;
}

JNIEXPORT jobject JNICALL Java_com_cyrirex_starfish_SegCore_jniSegSentenceWithPosTagFreqLog(JNIEnv *env, jobject self, jstring sentence)
{
    return segment(env, sentence, MAX_WORD_LEN);
}

JNIEXPORT jobject JNICALL Java_com_cyrirex_starfish_SegCore_jniSegPhrase(JNIEnv *env, jobject self, jstring phrase, jint type)
{
    return segment(env, phrase, type);
}
