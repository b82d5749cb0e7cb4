/*
 * Stand-in for the native A* library libcastar.so behind com.valvatix.college.util.WayFindingUtil.
 *
 * The grid is the flattened cost grid from TileMap (index y*width + x, x the column): PAN (10) is
 * an open cell, BLOCK (90) a blocked one, which is never entered. Steps go in eight directions, a
 * straight one costing PAN and a diagonal one SKEW (14); a diagonal step past the corner of a
 * blocked cell is not taken. The path is kept per instance and handed out as PlayerCharacter
 * reads it: one int per cell, x << 16 | y, from the first step after the start to the goal.
 * No path (none found, or cleared) is null.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define PAN 10
#define SKEW 14
#define BLOCK 90

typedef struct Finder {
    jweak owner;
    int width, height;
    unsigned char *grid;
    int *path; /* NULL: no path */
    int pathLength;
    struct Finder *next;
} Finder;

static Finder *finders;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void freeFinder(JNIEnv *env, Finder *f) {
    (*env)->DeleteWeakGlobalRef(env, f->owner);
    free(f->grid);
    free(f->path);
    free(f);
}

/* The state of this instance; entries of collected instances are dropped on the way. */
static Finder *find(JNIEnv *env, jobject self) {
    Finder **link = &finders, *found = NULL;
    pthread_mutex_lock(&lock);
    while (*link) {
        Finder *f = *link;
        if ((*env)->IsSameObject(env, f->owner, NULL)) {
            *link = f->next;
            freeFinder(env, f);
            continue;
        }
        if (!found && (*env)->IsSameObject(env, f->owner, self))
            found = f;
        link = &f->next;
    }
    pthread_mutex_unlock(&lock);
    return found;
}

static int blocked(const Finder *f, int x, int y) {
    return x < 0 || y < 0 || x >= f->width || y >= f->height || f->grid[y * f->width + x] == BLOCK;
}

static void clearPath(Finder *f) {
    free(f->path);
    f->path = NULL;
    f->pathLength = 0;
}

JNIEXPORT void JNICALL Java_com_valvatix_college_util_WayFindingUtil_CWayFindingUtil(
        JNIEnv *env, jobject self, jbyteArray grid, jint width, jint height) {
    Finder *f = find(env, self);
    if (!f) {
        f = calloc(1, sizeof *f);
        f->owner = (*env)->NewWeakGlobalRef(env, self);
        pthread_mutex_lock(&lock);
        f->next = finders;
        finders = f;
        pthread_mutex_unlock(&lock);
    }
    clearPath(f);
    free(f->grid);
    f->width = width;
    f->height = height;
    f->grid = malloc((size_t) width * height + 1);
    (*env)->GetByteArrayRegion(env, grid, 0, width * height, (jbyte *) f->grid);
}

/* Binary min-heap of cell indices ordered by f = g + h; stale entries are skipped on pop. */
typedef struct { int *cell; int *score; int size; } Heap;

static void push(Heap *h, int cell, int score) {
    int i = h->size++;
    while (i > 0 && h->score[(i - 1) / 2] > score) {
        h->cell[i] = h->cell[(i - 1) / 2];
        h->score[i] = h->score[(i - 1) / 2];
        i = (i - 1) / 2;
    }
    h->cell[i] = cell;
    h->score[i] = score;
}

static int pop(Heap *h) {
    int top = h->cell[0], cell = h->cell[--h->size], score = h->score[h->size], i = 0;
    for (;;) {
        int c = 2 * i + 1;
        if (c >= h->size) break;
        if (c + 1 < h->size && h->score[c + 1] < h->score[c]) c++;
        if (h->score[c] >= score) break;
        h->cell[i] = h->cell[c];
        h->score[i] = h->score[c];
        i = c;
    }
    h->cell[i] = cell;
    h->score[i] = score;
    return top;
}

static int estimate(int x, int y, int gx, int gy) {
    int dx = abs(x - gx), dy = abs(y - gy);
    return dx < dy ? SKEW * dx + PAN * (dy - dx) : SKEW * dy + PAN * (dx - dy);
}

JNIEXPORT jboolean JNICALL Java_com_valvatix_college_util_WayFindingUtil_Castar(
        JNIEnv *env, jobject self, jint sx, jint sy, jint ex, jint ey) {
    Finder *f = find(env, self);
    if (!f) return JNI_FALSE;
    clearPath(f);
    if (sx < 0 || sy < 0 || sx >= f->width || sy >= f->height || blocked(f, ex, ey))
        return JNI_FALSE;

    int n = f->width * f->height, start = sy * f->width + sx, goal = ey * f->width + ex;
    int *cost = malloc(sizeof(int) * n), *from = malloc(sizeof(int) * n);
    char *closed = calloc(n, 1);
    /* each cell is pushed at most once per neighbour that improves it: 8 per cell bounds it */
    Heap open = { malloc(sizeof(int) * (8 * (size_t) n + 1)), malloc(sizeof(int) * (8 * (size_t) n + 1)), 0 };
    for (int i = 0; i < n; i++) cost[i] = -1;
    cost[start] = 0;
    from[start] = -1;
    push(&open, start, estimate(sx, sy, ex, ey));

    while (open.size > 0) {
        int cell = pop(&open);
        if (closed[cell]) continue;
        if (cell == goal) break;
        closed[cell] = 1;
        int x = cell % f->width, y = cell / f->width;
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                int nx = x + dx, ny = y + dy;
                if ((dx == 0 && dy == 0) || blocked(f, nx, ny)) continue;
                if (dx != 0 && dy != 0 && (blocked(f, x + dx, y) || blocked(f, x, y + dy))) continue;
                int next = ny * f->width + nx;
                int g = cost[cell] + (dx != 0 && dy != 0 ? SKEW : PAN);
                if (closed[next] || (cost[next] >= 0 && cost[next] <= g)) continue;
                cost[next] = g;
                from[next] = cell;
                push(&open, next, g + estimate(nx, ny, ex, ey));
            }
        }
    }

    jboolean found = cost[goal] >= 0;
    if (found) {
        int length = 0;
        for (int c = goal; c != start; c = from[c]) length++;
        f->path = malloc(sizeof(int) * (length + 1));
        f->pathLength = length;
        for (int c = goal, i = length - 1; c != start; c = from[c], i--)
            f->path[i] = (c % f->width) << 16 | (c / f->width);
    }
    free(cost);
    free(from);
    free(closed);
    free(open.cell);
    free(open.score);
    return found;
}

JNIEXPORT jintArray JNICALL Java_com_valvatix_college_util_WayFindingUtil_CgetPath(JNIEnv *env, jobject self) {
    Finder *f = find(env, self);
    if (!f || !f->path) return NULL;
    jintArray out = (*env)->NewIntArray(env, f->pathLength);
    if (out) (*env)->SetIntArrayRegion(env, out, 0, f->pathLength, f->path);
    return out;
}

JNIEXPORT void JNICALL Java_com_valvatix_college_util_WayFindingUtil_CclearPath(JNIEnv *env, jobject self) {
    Finder *f = find(env, self);
    if (f) clearPath(f);
}

JNIEXPORT jboolean JNICALL Java_com_valvatix_college_util_WayFindingUtil_CisBlock(JNIEnv *env, jobject self, jint x, jint y) {
    Finder *f = find(env, self);
    return !f || blocked(f, x, y);
}
