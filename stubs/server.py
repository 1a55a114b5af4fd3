#!/usr/bin/env python3
"""Stand-in for the two servers the app calls, which can't be reached here: the app's own
channel server (ApiClient.BASE_URL and IMAGE_URL on media-host.example) and the YouTube Data
API v3 (search and playlistItems on www.googleapis.com). It answers those calls from data.json
and serves the images in images/.

Usage: python3 stubs/server.py CERT_AND_KEY.pem [PORT]   (port 443 by default, on 127.0.0.1)
The test JVM starts it; it stops when its standard input closes.
"""
import json
import os
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
IMAGE_BASE = "https://media-host.example/app/upload/video/"


def load():
    with open(os.path.join(HERE, "data.json")) as f:
        return json.load(f)


def snippet(video):
    """YouTube's snippet of a video; a private video has no thumbnails."""
    result = {"title": video["title"], "publishedAt": video["publishedAt"]}
    if not video.get("private"):
        url = IMAGE_BASE + video["thumb"]
        result["thumbnails"] = {"medium": {"url": url}, "high": {"url": url}}
    return result


class Handler(BaseHTTPRequestHandler):

    def send(self, status, body, content_type="application/json"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        data = load()
        if url.path == "/app/api/channel/list":
            fields = ("id", "channelno", "name", "image", "channelId", "liveVideoId")
            self.send(200, {"channels": [{k: c[k] for k in fields} for c in data["channels"]]})
        elif url.path == "/youtube/v3/search":
            videos = [v for v in data["videos"]
                      if v["channelId"] == query.get("channelId") and not v.get("private")]
            videos.sort(key=lambda v: v["publishedAt"], reverse=True)
            videos = videos[:int(query.get("maxResults", "5"))]
            self.send(200, {"items": [{"id": {"kind": "youtube#video", "videoId": v["videoId"]},
                                       "snippet": snippet(v)} for v in videos]})
        elif url.path == "/youtube/v3/playlistItems":
            ids = data["playlistItems"].get(query.get("playlistId"))
            if ids is None:
                self.send(404, {"error": {"code": 404, "message": "playlistNotFound"}})
                return
            videos = {v["videoId"]: v for v in data["videos"]}
            items = []
            for video_id in ids:
                item = snippet(videos[video_id])
                item["resourceId"] = {"kind": "youtube#video", "videoId": video_id}
                items.append({"snippet": item})
            self.send(200, {"items": items})
        elif url.path.startswith(("/app/upload/channel/", "/app/upload/video/")):
            path = os.path.join(HERE, "images", os.path.basename(url.path))
            if os.path.isfile(path):
                with open(path, "rb") as f:
                    self.send(200, f.read(), "image/png")
            else:
                self.send(404, b"", "image/png")
        else:
            self.send(404, {"error": "not found"})

    def do_POST(self):
        url = urlparse(self.path)
        length = int(self.headers.get("Content-Length", "0"))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode()).items()}
        if url.path == "/app/api/channel/playlist":
            playlists = [{"title": p["title"], "playListId": p["playListId"]}
                         for p in load()["playlists"] if str(p["channel"]) == form.get("channel")]
            self.send(200, {"playlists": playlists})
        else:
            self.send(404, {"error": "not found"})

    def log_message(self, fmt, *args):
        sys.stderr.write("stub: " + fmt % args + "\n")


def main():
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 443
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(sys.argv[1])
    server.socket = context.wrap_socket(server.socket, server_side=True)

    def watch_stdin():
        sys.stdin.read()
        os._exit(0)

    threading.Thread(target=watch_stdin, daemon=True).start()
    print("stub server on https://127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
