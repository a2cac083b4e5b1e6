#!/usr/bin/env python3
# Stand-in for the web services the app calls, which can't be reached here, all on one
# loopback port (Python 3 standard library only):
#   v1.hitokoto.cn      (ApiClient index 2)  GET /             -> {"hitokoto","from","from_who"}
#   api.guaqb.cn        (ApiClient index 3)  GET /v1/onesaid/  -> plain-text sentence
#   v2.jinrishici.com   (ApiClient index 4)  GET /token, GET /sentence (header X-User-Token)
#   api.no0a.cn         (ApiClient index 5)  GET /api/bing/0   -> {"image":{"url"}}, and the image
#   RSS / Atom feeds    (RssService @Url)    GET /rss/<name>   from feeds/<name>.xml or .atom
# The app's paths do not collide, so every base address points at http://127.0.0.1:<port>/.
# Start: python3 stubs/server/stub_server.py [--port 8765]; stops on SIGTERM or Ctrl-C.
import argparse
import datetime
import json
import os
import random
import re
import secrets
import signal
import struct
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
FEED_TYPES = {".xml": "application/rss+xml", ".atom": "application/atom+xml"}


def make_png(width=320, height=180, bg=(30, 42, 74), fg=(242, 177, 52)):
    """A plain placeholder: one filled circle on a solid background."""
    cx, cy, r2 = width // 2, height // 2, (min(width, height) * 3 // 8) ** 2
    rows = bytearray()
    for y in range(height):
        rows.append(0)  # filter type None
        for x in range(width):
            rows.extend(fg if (x - cx) ** 2 + (y - cy) ** 2 <= r2 else bg)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    header = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header)
            + chunk(b"IDAT", zlib.compress(bytes(rows), 9)) + chunk(b"IEND", b""))


class State:
    def __init__(self, data_file):
        with open(data_file, encoding="utf-8") as f:
            data = json.load(f)
        self.hitokoto = data["hitokoto"]
        self.onesaid = data["onesaid"]
        self.poetry = data["poetry"]
        self.tokens = set()
        self.lock = threading.Lock()
        self.png = make_png()

    def issue_token(self):
        token = secrets.token_urlsafe(24)
        with self.lock:
            self.tokens.add(token)
        return token

    def valid_token(self, token):
        with self.lock:
            return bool(token) and token in self.tokens


class Handler(BaseHTTPRequestHandler):
    server_version = "StubServer/1.0"
    state = None  # set in main()

    def send_body(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def send_json(self, obj, status=200):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_body(status, body, "application/json; charset=utf-8")

    def not_found(self):
        self.send_json({"status": "error", "errMessage": "not found: " + self.path}, 404)

    def do_HEAD(self):
        self.do_GET()

    def do_GET(self):
        path = self.path.split("?", 1)[0]
        st = self.state
        if path == "/":
            self.send_json(random.choice(st.hitokoto))
        elif path.rstrip("/") == "/v1/onesaid":
            self.send_body(200, random.choice(st.onesaid).encode("utf-8"), "text/plain; charset=utf-8")
        elif path == "/token":
            self.send_json({"status": "success", "data": st.issue_token()})
        elif path == "/sentence":
            self.sentence()
        elif path == "/api/bing/0":
            day = datetime.date.today().isoformat()
            host = self.headers.get("Host") or "%s:%d" % self.server.server_address[:2]
            self.send_json({"image": {"url": "http://%s/bing/%s.png" % (host, day)}})
        elif re.fullmatch(r"/bing/\d{4}-\d{2}-\d{2}\.png", path):
            self.send_body(200, st.png, "image/png")
        elif re.fullmatch(r"/rss/[A-Za-z0-9_-]+", path):
            self.feed(path[len("/rss/"):])
        else:
            self.not_found()

    def sentence(self):
        token = self.headers.get("X-User-Token", "")
        if not self.state.valid_token(token):
            # The app reads the failure from the status field, as the service reports it.
            self.send_json({"status": "error", "errCode": 4001,
                            "errMessage": "missing or invalid X-User-Token"})
            return
        p = random.choice(self.state.poetry)
        self.send_json({"status": "success", "data": {
            "content": p["content"],
            "origin": {"title": p["title"], "author": p["author"], "dynasty": p["dynasty"]}}})

    def feed(self, name):
        for ext, content_type in FEED_TYPES.items():
            file = os.path.join(HERE, "feeds", name + ext)
            if os.path.isfile(file):
                with open(file, "rb") as f:
                    self.send_body(200, f.read(), content_type + "; charset=utf-8")
                return
        self.not_found()


def main():
    parser = argparse.ArgumentParser(description="Loopback stand-in for the app's web services")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--data", default=os.path.join(HERE, "quotes.json"),
                        help="quote and poetry lists (JSON)")
    args = parser.parse_args()
    Handler.state = State(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)

    def stop(signum, frame):
        raise KeyboardInterrupt

    signal.signal(signal.SIGTERM, stop)
    print("stub_server ready on http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
        print("stub_server stopped", flush=True)


if __name__ == "__main__":
    main()
