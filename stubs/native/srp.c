/*
 * Stand-in for the native "srp" gateway library (not the real one), built by gcc from pom.xml into
 * target/native/libsrp.so, where JNA finds it through jna.library.path. It holds the two functions
 * that CossApiCore.cossCreateSSLChannel calls through CLibrary: srp_tcp_proxy_create_with_json
 * listens on LocalIP:LocalPort (0 = any free port), hands the port back and forwards every
 * connection to Host:Port as plain TCP. It does no TLS, whatever Flags and certOptions ask.
 */
#include <netdb.h>
#include <netinet/in.h>
#include <arpa/inet.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

struct proxy {
    char host[256];
    int port;
    int listener;
};

struct link {
    int from;
    int to;
};

static int json_string(const char *json, const char *key, char *out, size_t len) {
    char pattern[64];
    snprintf(pattern, sizeof pattern, "\"%s\":\"", key);
    const char *p = strstr(json, pattern);
    if (p == NULL) return -1;
    p += strlen(pattern);
    const char *end = strchr(p, '"');
    if (end == NULL || (size_t) (end - p) >= len) return -1;
    memcpy(out, p, end - p);
    out[end - p] = 0;
    return 0;
}

static int json_int(const char *json, const char *key) {
    char pattern[64];
    snprintf(pattern, sizeof pattern, "\"%s\":", key);
    const char *p = strstr(json, pattern);
    return p == NULL ? -1 : atoi(p + strlen(pattern));
}

static void *copy(void *arg) {
    struct link *l = arg;
    char buf[8192];
    ssize_t n;
    while ((n = read(l->from, buf, sizeof buf)) > 0) {
        for (ssize_t off = 0, w; off < n; off += w) {
            if ((w = write(l->to, buf + off, n - off)) <= 0) return NULL;
        }
    }
    shutdown(l->to, SHUT_WR);
    return NULL;
}

static int connect_target(const struct proxy *p) {
    struct addrinfo hints = {0}, *res;
    char port[16];
    snprintf(port, sizeof port, "%d", p->port);
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(p->host, port, &hints, &res) != 0) return -1;
    int fd = socket(res->ai_family, SOCK_STREAM, 0);
    if (fd >= 0 && connect(fd, res->ai_addr, res->ai_addrlen) != 0) {
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

struct session {
    struct proxy *proxy;
    int client;
};

static void *serve(void *arg) {
    struct session *s = arg;
    int target = connect_target(s->proxy);
    if (target >= 0) {
        struct link up = {s->client, target}, down = {target, s->client};
        pthread_t t;
        pthread_create(&t, NULL, copy, &up);
        copy(&down);
        pthread_join(t, NULL);
        close(target);
    }
    close(s->client);
    free(s);
    return NULL;
}

static void *accept_loop(void *arg) {
    struct proxy *p = arg;
    int client;
    while ((client = accept(p->listener, NULL, NULL)) >= 0) {
        struct session *s = malloc(sizeof *s);
        s->proxy = p;
        s->client = client;
        pthread_t t;
        pthread_create(&t, NULL, serve, s);
        pthread_detach(t);
    }
    return NULL;
}

int srp_proxy_init(void) {
    return 0;
}

int srp_tcp_proxy_create_with_json(const char *json, int *port) {
    struct proxy *p = calloc(1, sizeof *p);
    char local_ip[64];
    struct sockaddr_in addr = {0};
    socklen_t len = sizeof addr;
    int one = 1;
    if (json_string(json, "Host", p->host, sizeof p->host) != 0
            || json_string(json, "LocalIP", local_ip, sizeof local_ip) != 0
            || (p->port = json_int(json, "Port")) <= 0) {
        free(p);
        return 1;
    }
    addr.sin_family = AF_INET;
    addr.sin_port = htons((unsigned short) json_int(json, "LocalPort"));
    p->listener = socket(AF_INET, SOCK_STREAM, 0);
    setsockopt(p->listener, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    if (inet_pton(AF_INET, local_ip, &addr.sin_addr) != 1
            || bind(p->listener, (struct sockaddr *) &addr, sizeof addr) != 0
            || listen(p->listener, 16) != 0
            || getsockname(p->listener, (struct sockaddr *) &addr, &len) != 0) {
        close(p->listener);
        free(p);
        return 2;
    }
    *port = ntohs(addr.sin_port);
    pthread_t t;
    pthread_create(&t, NULL, accept_loop, p);
    pthread_detach(t);
    return 0;
}
