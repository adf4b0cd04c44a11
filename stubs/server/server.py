#!/usr/bin/env python3
"""Stand-in for the remote Velsavio API server (README.md, "Stand-ins").

Answers every endpoint VelsavioApiClient calls from its own
in-memory store, seeded from seed.json: users and sessions, projects with shot lists, terms,
intro attachments and members, resumable uploads and their confirmation, the project feeds with
stars and reports, messages and replies, profile photos, analytics events and group config.
It also plays the storage, proxy and reachability hosts, so the client's one setting
(-Dvelsavio.api.url=http://localhost:PORT) points everything here.

What the real server would e-mail (sign-up and password-reset codes) is printed to stdout.
Messages come from a project's team: POST /admin/messages posts one to a user (README.md).
GET /admin/outbox lists what it printed, GET /admin/events the analytics events received and
GET /admin/users/{uuid or e-mail} a stored user.

    python3 stubs/server/server.py --port 8089
"""
import argparse
import base64
import hashlib
import json
import os
import random
import re
import struct
import sys
import threading
import time
import uuid as uuidlib
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

SEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json")
ANONYMOUS_DOMAIN = "@anonymous-account.example"


class HttpError(Exception):
    def __init__(self, status, payload=None):
        super().__init__(status)
        self.status = status
        self.payload = payload


def now_ms():
    return int(time.time() * 1000)


def new_id():
    return uuidlib.uuid4().hex


OUTBOX = []


def say(text):
    """The stand-in's own output: what the real server would e-mail or send on (GET /admin/outbox)."""
    OUTBOX.append(text)
    print(text, flush=True)


def png(rgb, size=64):
    """A solid-colour PNG, the placeholder for every seeded image."""
    raw = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Store:
    def __init__(self, seed):
        self.lock = threading.RLock()
        self.users = {}        # uuid -> user
        self.sessions = {}     # session token -> uuid
        self.codes = {}        # e-mail -> pending e-mail validation {code, action, registration}
        self.resets = {}       # e-mail -> password reset code
        self.projects = seed["projects"]
        self.groups = seed["groups"]
        self.uploads = {}      # upload id -> resumable upload
        self.videos = {v["uploadid"]: v for v in seed.get("videos", [])}  # uploadid -> confirmed upload (RemoteUploadItem)
        self.storage = {}      # storage path -> bytes
        self.feeds = {key: list(p.pop("feed", [])) for key, p in self.projects.items()}
        self.stars = {}        # feed item id -> set of uuids
        self.reports = {}      # feed item id -> set of uuids
        self.messages = []
        self.events = []
        for user in seed.get("users", []):
            self.add_user(dict(user))

    # --- users and sessions
    def add_user(self, fields):
        user = {"uuid": fields.get("uuid") or new_id(), "email": None, "password": None, "name": None,
                "gender": None, "date_of_birth": None, "twitter": None, "instagram": None,
                "profile_photo_url": None, "devices": [], "projects": {}, "last_modified": now_ms()}
        user.update({k: v for k, v in fields.items() if k in user})
        self.users[user["uuid"]] = user
        return user

    def by_email(self, email):
        for user in self.users.values():
            if email and user["email"] and user["email"].lower() == email.lower():
                return user
        return None

    def open_session(self, user):
        token = new_id()
        self.sessions[token] = user["uuid"]
        return token

    def join(self, user, key):
        if key not in self.projects or self.projects[key].get("trashed"):
            raise HttpError(404, {"error": "unknown project " + key})
        user["projects"].setdefault(key, {"date_registered": time.strftime("%Y-%m-%d %H:%M:%S", time.gmtime()),
                                          "photos_contributed": 0, "videos_contributed": 0})

    def apply_registration(self, user, body):
        """Copies the registration's profile, devices and local projects onto the user."""
        for key in ("name", "gender", "date_of_birth"):
            if body.get(key) is not None:
                user[key] = body[key]
        handles = body.get("social_handles") or {}
        for key in ("twitter", "instagram"):
            if key in handles:
                user[key] = handles[key]
        if body.get("devices"):
            user["devices"] = body["devices"]
        for key, stats in (body.get("projects") or {}).items():
            if key in self.projects:
                self.join(user, key)
                user["projects"][key]["date_registered"] = (stats or {}).get("date_registered") or \
                    user["projects"][key]["date_registered"]
        user["last_modified"] = now_ms()

    def register(self, body):
        email = body.get("email")
        if body.get("facebook_token") and email:
            user = self.by_email(email) or self.add_user({"email": email})
        elif email:
            if self.by_email(email):
                raise HttpError(409, {"error": "e-mail already registered"})
            user = self.add_user({"email": email, "password": body.get("password")})
        else:
            user = self.add_user({})
            user["email"] = user["uuid"] + ANONYMOUS_DOMAIN
        self.apply_registration(user, body)
        return user

    # --- JSON views
    def user_project(self, key, membership):
        project = self.projects[key]
        view = {k: project.get(k) for k in ("title", "logo_url", "background_url")}
        view["accountDescription"] = project.get("account_description")
        view.update(membership)
        return view

    def user_json(self, user, token=None):
        return {"uuid": user["uuid"], "session_auth_token": token, "name": user["name"], "email": user["email"],
                "gender": user["gender"], "date_of_birth": user["date_of_birth"],
                "social_handles": {"twitter": user["twitter"], "instagram": user["instagram"]},
                "profile_photo_url": user["profile_photo_url"],
                "projects": {k: self.user_project(k, m) for k, m in user["projects"].items()}}

    def project_json(self, key):
        project = self.projects[key]
        return {k: project.get(k) for k in ("open_project", "logo_url", "background_url", "title",
                                            "account_description", "status")}

    def feed_item(self, item, viewer):
        view = dict(item)
        view["favourite_count"] = len(self.stars.get(item["feed_item_id"], ()))
        view["star_set"] = viewer in self.stars.get(item["feed_item_id"], ())
        return view

    def find_feed_item(self, key, item_id):
        for item in self.feeds.get(key, []):
            if item["feed_item_id"] == item_id or item.get("upload_id") == item_id:
                return item
        raise HttpError(404, {"error": "unknown feed item"})


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    store = None

    # --- plumbing
    def do_GET(self):
        self.dispatch()

    do_POST = do_PUT = do_DELETE = do_HEAD = do_GET

    def dispatch(self):
        if (self.headers.get("Transfer-Encoding") or "").lower() == "chunked":
            self.body = b""
            size = int(self.rfile.readline().split(b";")[0], 16)
            while size:
                self.body += self.rfile.read(size)
                self.rfile.readline()
                size = int(self.rfile.readline().split(b";")[0], 16)
            self.rfile.readline()
        else:
            self.body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        split = urlsplit(self.path)
        self.query = {k: v[0] for k, v in parse_qs(split.query).items()}
        self.raw_path = split.path
        self.base = "http://" + (self.headers.get("Host") or "localhost")
        status, payload, headers = 404, {"error": "no such endpoint"}, {}
        try:
            for method, pattern, handler in ROUTES:
                match = re.fullmatch(pattern, self.raw_path)
                if match and method in (self.command, "GET" if self.command == "HEAD" else None):
                    with self.store.lock:
                        result = handler(self, *[unquote(g) for g in match.groups()])
                    status, payload, headers = (result + ({},))[:3] if isinstance(result, tuple) else (200, result, {})
                    break
        except HttpError as error:
            status, payload = error.status, error.payload
        except (ValueError, KeyError, TypeError) as error:
            status, payload = 400, {"error": "bad request: %r" % (error,)}
        self.reply(status, payload, headers)

    def reply(self, status, payload, headers):
        if payload is None:
            data, kind = b"", None
        elif isinstance(payload, bytes):
            data, kind = payload, headers.pop("Content-Type", "application/octet-stream")
        elif isinstance(payload, str):
            data, kind = payload.encode(), "text/plain; charset=utf-8"
        else:
            data, kind = json.dumps(payload).encode(), "application/json; charset=utf-8"
        self.send_response(status)
        if kind:
            self.send_header("Content-Type", kind)
        for name, value in headers.items():
            self.send_header(name, value)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def json(self):
        return json.loads(self.body.decode("utf-8") or "null")

    def signed_user(self, uuid):
        """Checks the five auth headers the way VelsavioApiClient.addAuthHeaders computes them."""
        h = self.headers
        token, user_id = h.get("x-session-auth-token"), h.get("x-velsavio-auth-user-id")
        stamp, version, signature = h.get("x-timestamp"), h.get("x-velsavio-api-version"), h.get("x-velsavio-auth-signature")
        if None in (token, user_id, stamp, version, signature):
            raise HttpError(401, {"error": "not signed"})
        text = "%s:%s:x-velsavio-auth-user-id:%s:x-session-auth-token:%s:x-timestamp:%s:x-velsavio-api-version:%s" % (
            self.command, self.raw_path, user_id, token, stamp, version)
        expected = base64.b64encode(hashlib.sha256(text.encode("utf-8")).hexdigest().encode()).decode()
        if signature != expected or self.store.sessions.get(token) != user_id or user_id != uuid:
            raise HttpError(401, {"error": "bad session"})
        return self.store.users[user_id], token

    def user_of(self, uuid):
        user = self.store.users.get(uuid)
        if user is None:
            raise HttpError(404, {"error": "unknown user"})
        return user

    def expand(self, value):
        """Seeded media URLs name the stand-in as {base}."""
        if isinstance(value, str):
            return value.replace("{base}", self.base)
        if isinstance(value, list):
            return [self.expand(v) for v in value]
        if isinstance(value, dict):
            return {k: self.expand(v) for k, v in value.items()}
        return value

    # --- users and sessions
    def register(self):
        user = self.store.register(self.json())
        return 201, self.store.user_json(user, self.store.open_session(user))

    def login(self):
        body = self.json()
        user = self.store.by_email(body.get("email"))
        if user is None or user["password"] is None or user["password"] != body.get("password"):
            raise HttpError(401, {"error": "wrong e-mail or password"})
        self.store.apply_registration(user, {k: body.get(k) for k in ("devices", "projects")})
        return self.expand(self.store.user_json(user, self.store.open_session(user)))

    def session_projects(self, token):
        user = self.store.users.get(self.store.sessions.get(token))
        if user is None:
            raise HttpError(401, {"error": "bad session"})
        return self.expand({"projects": self.store.user_json(user)["projects"]})

    def logout(self, token):
        user, signed_token = self.signed_user(self.headers.get("x-velsavio-auth-user-id"))
        if token != signed_token:
            raise HttpError(401, {"error": "bad session"})
        del self.store.sessions[token]
        return 204, None

    def request_reset(self):
        body = self.json()
        if self.store.by_email(body.get("email")) is None:
            raise HttpError(404, {"error": "unknown e-mail"})
        code = "%06d" % random.randint(0, 999999)
        self.store.resets[body["email"].lower()] = code
        say("E-MAIL to %s: your password reset code is %s" % (body["email"], code))
        return 204, None

    def check_reset(self, code):
        if self.store.resets.get((self.query.get("email") or "").lower()) != code:
            raise HttpError(404, {"error": "unknown code"})
        return 204, None

    def set_password(self, code):
        body = self.json()
        email = (body.get("email") or "").lower()
        if self.store.resets.get(email) != code or not body.get("password"):
            raise HttpError(404, {"error": "unknown code"})
        del self.store.resets[email]
        user = self.store.by_email(email)
        user["password"] = body["password"]
        return self.expand(self.store.user_json(user, self.store.open_session(user)))

    def email_validation(self):
        body = self.json()
        email, action = body.get("email"), body.get("action")
        known = self.store.by_email(email)
        if action == "register" and known:
            raise HttpError(409, {"error": "e-mail already registered"})
        if action == "login" and not known:
            raise HttpError(404, {"error": "unknown e-mail"})
        if not email or action not in ("register", "login"):
            raise HttpError(400, {"error": "email and action register|login needed"})
        code = "%06d" % random.randint(0, 999999)
        self.store.codes[email.lower()] = {"code": code, "action": action, "registration": body.get("registration") or {}}
        say("E-MAIL to %s: your %s code is %s" % (email, "sign-up" if action == "register" else "login", code))
        return 204, None

    def email_authentication(self):
        body = self.json()
        email = (body.get("email") or "").lower()
        pending = self.store.codes.get(email)
        if pending is None or pending["code"] != body.get("auth_code"):
            raise HttpError(401, {"error": "wrong code"})
        del self.store.codes[email]
        if pending["action"] == "register":
            registration = dict(pending["registration"], email=body["email"])
            user = self.store.register(registration)
        else:
            user = self.store.by_email(email)
        return self.expand(self.store.user_json(user, self.store.open_session(user)))

    def update_user(self, uuid):
        user, token = self.signed_user(uuid)
        body = self.json()
        projects = body.get("projects")
        if isinstance(projects, list):
            for key in projects:
                self.store.join(user, key)
        else:
            self.store.apply_registration(user, {"devices": body.get("devices"), "projects": projects,
                                                 "name": body.get("name"),
                                                 "social_handles": body.get("social_handles")})
        if body.get("profile_photo_url"):
            url = body["profile_photo_url"]
            user["profile_photo_url"] = url if "://" in url else "%s/storage/profilephotos/%s" % (self.base, url)
        return self.expand(self.store.user_json(user, token))

    def profile(self, uuid):
        user, _ = self.signed_user(uuid)
        uploads = {}
        for item in self.store.videos.values():
            if item["uuid"] == uuid:
                uploads.setdefault(item["project"], []).append(item)
        return self.expand({"name": user["name"], "avatar_url": user["profile_photo_url"], "last_modified": user["last_modified"],
                "social_handles": {"twitter": user["twitter"], "instagram": user["instagram"]}, "uploads": uploads})

    def hide_upload(self, uuid, upload_key):
        self.signed_user(uuid)
        item = self.store.videos.get(upload_key)
        if item is None:
            raise HttpError(404, {"error": "unknown upload"})
        if item["uuid"] != uuid:
            raise HttpError(403, {"error": "not your upload"})
        action = self.json().get("action")
        if action not in ("hide", "unhide"):
            raise HttpError(400, {"error": "action hide|unhide needed"})
        item["hidden"] = action == "hide"
        return 204, None

    # --- messages
    def user_messages(self, uuid):
        since, account = int(self.query.get("from_timestamp") or 0), self.query.get("account")
        return [m for m in self.store.messages if m["uuid"] == uuid and m["created_datetime"] > since
                and (account is None or m["account"] == account)]

    def get_messages(self, uuid):
        self.signed_user(uuid)
        return self.expand({"messages": self.user_messages(uuid)})

    def count_messages(self, uuid):
        self.signed_user(uuid)
        return {"count": len([m for m in self.user_messages(uuid) if not m["is_read"]])}

    def mark_read(self, uuid):
        self.signed_user(uuid)
        read = {m["message_id"] for m in self.json()["messages"] if m.get("is_read")}
        for message in self.store.messages:
            if message["uuid"] == uuid and message["msguid"] in read and not message["is_read"]:
                message["is_read"], message["read_datetime"] = True, now_ms()
        return 204, None

    def post_message(self, uuid):
        user, _ = self.signed_user(uuid)
        body = self.json()
        project = self.query.get("account") or body.get("account") or body.get("project")
        message = self.message(uuid, project, body.get("title"), body.get("body"), body.get("msg_type") or "answer",
                               user["uuid"], user["name"] or user["email"], user["profile_photo_url"],
                               body.get("attachments") or [], body.get("parent_msguid"), is_read=True)
        # The reply keeps the send time the client posted: the client finds its pending copy by it.
        message["sent_datetime"] = body.get("sent_datetime") or message["sent_datetime"]
        say("REPLY from %s to the team of %s: %s" % (user["email"], project, message["body"]))
        return 201, self.expand({"messages": [message]})

    def message(self, uuid, project, title, text, kind, sender_uuid, sender_name, avatar, attachments, parent, is_read=False):
        stamp = now_ms()
        message = {"msguid": new_id(), "parent_msguid": parent, "is_read": is_read, "msg_type": kind,
                   "sender": sender_name, "sender_uuid": sender_uuid, "sender_name": sender_name,
                   "sender_avatar_url": avatar, "uuid": uuid, "title": title, "body": text,
                   "created_datetime": stamp, "sent_datetime": stamp, "read_datetime": stamp if is_read else 0,
                   "project": project, "account": project, "account_guid": project,
                   "attachments": attachments}
        self.store.messages.append(message)
        return message

    def team_message(self):
        """The stand-in's own endpoint: a project's team posts a message to a user."""
        body = self.json()
        user = self.store.users.get(body.get("uuid")) or self.store.by_email(body.get("email"))
        if user is None:
            raise HttpError(404, {"error": "unknown user"})
        key = body["project"]
        if key not in self.store.projects:
            raise HttpError(404, {"error": "unknown project"})
        team = body.get("sender_name") or self.store.projects[key]["title"] + " team"
        message = self.message(user["uuid"], key, body.get("title"), body["body"], body.get("msg_type") or "message",
                               "team-" + key, team, self.store.projects[key].get("logo_url"),
                               body.get("attachments") or [], body.get("parent_msguid"))
        say("MESSAGE from %s to %s: %s" % (team, user["email"], message["body"]))
        return 201, self.expand(message)

    def outbox(self):
        """The stand-in's own endpoint: everything it has printed, e-mailed codes included."""
        return 200, OUTBOX

    def stored_events(self):
        """The stand-in's own endpoint: the analytics events received so far."""
        return 200, self.store.events

    def stored_user(self, key):
        """The stand-in's own endpoint: a user as stored (devices, projects), by uuid or e-mail."""
        user = self.store.users.get(key) or self.store.by_email(key)
        if user is None:
            raise HttpError(404, {"error": "unknown user"})
        return 200, {k: v for k, v in user.items() if k != "password"}

    # --- projects, group config, feed
    def crews(self):
        account, subgroup = self.query.get("account"), self.query.get("subgroup")
        found = {k: self.store.project_json(k) for k, p in self.store.projects.items()
                 if not p.get("trashed") and (account is None or p.get("account") == account)
                 and (account is None or subgroup is None or p.get("subgroup") == subgroup)}
        return self.expand({"projects": found})

    def crew(self, key):
        project = self.store.projects.get(key)
        if project is None or (project.get("trashed") and self.query.get("trashed") == "false"):
            raise HttpError(404, {"error": "unknown project"})
        details = dict(project["details"], id=key,
                       contributors=len([u for u in self.store.users.values() if key in u["projects"]]),
                       contributions=len([v for v in self.store.videos.values() if v["project"] == key]))
        return self.expand(details)

    def group_config(self, key):
        if key not in self.store.groups:
            raise HttpError(404, {"error": "unknown group"})
        return self.store.groups[key]

    def feed(self, key):
        if key not in self.store.projects:
            raise HttpError(404, {"error": "unknown project"})
        viewer = self.query.get("uuid")
        items = [self.store.feed_item(i, viewer) for i in self.store.feeds[key]
                 if not self.store.videos.get(i.get("upload_id"), {}).get("hidden")
                 and viewer not in self.store.reports.get(i["feed_item_id"], ())]
        return self.expand({"feed": items})

    def feed_action(self, key, item_id):
        item = self.store.find_feed_item(key, item_id)
        body = self.json()
        if not body.get("uuid"):
            raise HttpError(400, {"error": "uuid needed"})
        if body.get("report"):
            self.store.reports.setdefault(item["feed_item_id"], set()).add(body["uuid"])
            say("REPORT of feed item %s in %s by %s" % (item["feed_item_id"], key, body["uuid"]))
            return self.expand(self.store.feed_item(item, body["uuid"]))
        stars = self.store.stars.setdefault(item["feed_item_id"], set())
        (stars.add if body.get("star") else stars.discard)(body["uuid"])
        return str(len(stars))

    # --- uploads, storage, analytics
    def upload_request(self, file_key=None):
        upload_id = new_id()
        if file_key is None:
            name, bucket = self.query["filename"], self.query.get("bucket", "uploads")
        else:
            name, bucket = file_key, "360.media.example"
        self.store.uploads[upload_id] = {"name": name, "bucket": bucket, "data": bytearray(), "total": None}
        return 201, None, {"Location": "%s/upload/%s" % (self.base, upload_id)}

    def upload_data(self, upload_id):
        """The resumable protocol: 308 + Range while partial, 200 once complete."""
        upload = self.store.uploads.get(upload_id)
        if upload is None:
            raise HttpError(410, {"error": "upload URL no longer valid"})
        content_range = self.headers.get("Content-Range")
        query = re.fullmatch(r"bytes \*/(\d+|\*)", content_range or "")
        part = re.fullmatch(r"bytes (\d+)-(\d+)/(\d+)", content_range or "")
        if query:
            if query.group(1) != "*":
                upload["total"] = int(query.group(1))
        elif part:
            start, total = int(part.group(1)), int(part.group(3))
            if start > len(upload["data"]):
                raise HttpError(400, {"error": "gap before byte %d" % start})
            upload["data"][start:] = self.body
            upload["total"] = total
        elif content_range is None:
            upload["data"][:] = self.body
            upload["total"] = len(self.body)
        else:
            raise HttpError(400, {"error": "bad Content-Range"})
        stored = len(upload["data"])
        if upload["total"] is not None and stored == upload["total"] and (stored > 0 or content_range is None):
            upload["hash"] = hashlib.md5(bytes(upload["data"])).hexdigest()
            if upload["bucket"] == "profilephotos":
                self.store.storage["profilephotos/" + upload["name"]] = bytes(upload["data"])
            return {"name": upload["name"], "bucket": upload["bucket"], "size": str(stored), "md5Hash": upload["hash"]}
        return 308, None, ({"Range": "bytes=0-%d" % (stored - 1)} if stored else {})

    def confirm_upload(self):
        meta = self.json()
        upload_id = (meta.get("uploadUrl") or "").rstrip("/").rsplit("/", 1)[-1]
        upload = self.store.uploads.get(upload_id)
        if upload is None:
            raise HttpError(404, {"error": "unknown upload"})
        if "hash" not in upload:
            raise HttpError(409, {"error": "upload not complete"})
        key = meta.get("crewid") or meta.get("crew")
        user = self.user_of(meta.get("uuid"))
        if key not in self.store.projects:
            raise HttpError(404, {"error": "unknown project"})
        video = meta.get("media") == "video"
        path = "360.media.example/%s.%s" % (upload["hash"], "mp4" if video else "jpg")
        self.store.storage[path] = bytes(upload["data"])
        url = "%s/storage/%s" % (self.base, path)
        shots = self.store.projects[key]["details"].get("shotlist") or []
        position = int(meta.get("shotid") or 0)
        shot = shots[position] if 0 <= position < len(shots) else {}
        item = {"photo": None if video else url, "video": meta.get("video"), "file": meta.get("file"),
                "timestamp": meta.get("timestamp") or now_ms(), "thumbnail": None if video else url, "preview": url,
                "hidden": False, "latitude": None if meta.get("latitude") is None else str(meta["latitude"]),
                "longitude": None if meta.get("longitude") is None else str(meta["longitude"]),
                "project": key, "media": meta.get("media"), "title": shot.get("title") or meta.get("title"),
                "status": "complete", "uuid": user["uuid"], "streamable": url,
                "shot_id": meta.get("shot_id") or shot.get("shot_id"), "shotid": str(position),
                "caption": meta.get("caption"), "shareable_url": url,
                "uploadid": meta["uploadid"], "hash": upload["hash"]}
        self.store.videos[meta["uploadid"]] = item
        self.store.join(user, key)
        counter = "videos_contributed" if video else "photos_contributed"
        user["projects"][key][counter] += 1
        stamp = now_ms()
        self.store.feeds[key].insert(0, {
            "feed_item_id": new_id(), "avatar_url": user["profile_photo_url"], "body": meta.get("caption"),
            "caption": meta.get("caption"), "project": key, "item_type": "video" if video else "photo",
            "viewable_url": url, "thumbnail_url": url, "share_url": item["shareable_url"], "title": item["title"],
            "upload_id": meta["uploadid"], "author_name": user["name"],
            "shot_title": item["title"], "streamable_url": url, "uploader_uuid": user["uuid"],
            "created_datetime": stamp, "published_datetime": stamp, "shareable": True})
        return 201, item

    def get_upload(self, upload_id):
        if upload_id not in self.store.videos:
            raise HttpError(404, {"error": "unknown upload"})
        return self.expand(self.store.videos[upload_id])

    def storage(self, path):
        if path not in self.store.storage:
            raise HttpError(404, {"error": "not stored"})
        kind = "video/mp4" if path.endswith(".mp4") else "image/jpeg"
        return 200, self.store.storage[path], {"Content-Type": kind}

    def static(self, name):
        return 200, png(hashlib.md5(name.encode()).digest()[:3]), {"Content-Type": "image/png"}

    def terms(self, key):
        if key not in self.store.projects or not self.store.projects[key]["details"].get("terms"):
            raise HttpError(404, {"error": "no terms"})
        return 200, ("<html><body><p>%s</p></body></html>" % self.store.projects[key]["details"]["terms"]).encode(), \
            {"Content-Type": "text/html; charset=utf-8"}

    def analytics(self):
        events = self.json()["events"]
        self.store.events.extend(events)
        return 204, None

    def healthcheck(self):
        return 200, None


class Server(ThreadingHTTPServer):
    def handle_error(self, request, client_address):
        # A client that closes a kept-alive connection is no error.
        if not isinstance(sys.exc_info()[1], (ConnectionResetError, BrokenPipeError)):
            super().handle_error(request, client_address)


ROUTES = [
    ("POST", r"/user", Handler.register),
    ("POST", r"/user/session", Handler.login),
    ("POST", r"/user/session/password-reset", Handler.request_reset),
    ("GET", r"/user/session/password-reset/([^/]+)", Handler.check_reset),
    ("PUT", r"/user/session/password-reset/([^/]+)", Handler.set_password),
    ("GET", r"/user/session/([^/]+)", Handler.session_projects),
    ("DELETE", r"/user/session/([^/]+)", Handler.logout),
    ("POST", r"/user/email-validation", Handler.email_validation),
    ("POST", r"/user/email-authentication", Handler.email_authentication),
    ("PUT", r"/user/([^/]+)", Handler.update_user),
    ("GET", r"/user/([^/]+)/profile", Handler.profile),
    ("PUT", r"/user/([^/]+)/video/([^/]+)", Handler.hide_upload),
    ("GET", r"/user/([^/]+)/messages", Handler.get_messages),
    ("PUT", r"/user/([^/]+)/messages", Handler.mark_read),
    ("POST", r"/user/([^/]+)/messages", Handler.post_message),
    ("GET", r"/user/([^/]+)/message_count", Handler.count_messages),
    ("GET", r"/crews", Handler.crews),
    ("GET", r"/crews/([^/]+)", Handler.crew),
    ("GET", r"/group/([^/]+)/config", Handler.group_config),
    ("GET", r"/project/([^/]+)/feed", Handler.feed),
    ("PUT", r"/project/([^/]+)/feed/([^/]+)", Handler.feed_action),
    ("POST", r"/upload-request", Handler.upload_request),
    ("POST", r"/upload-request/([^/]+)", Handler.upload_request),
    ("PUT", r"/upload/([^/]+)", Handler.upload_data),
    ("POST", r"/video", Handler.confirm_upload),
    ("GET", r"/video/([^/]+)", Handler.get_upload),
    ("GET", r"/storage/(.+)", Handler.storage),
    ("GET", r"/static/(.+)\.png", Handler.static),
    ("GET", r"/terms/([^/]+)", Handler.terms),
    ("POST", r"/event", Handler.analytics),
    ("GET", r"/healthcheck", Handler.healthcheck),
    ("GET", r"/googleapis", Handler.healthcheck),
    ("POST", r"/admin/messages", Handler.team_message),
    ("GET", r"/admin/outbox", Handler.outbox),
    ("GET", r"/admin/events", Handler.stored_events),
    ("GET", r"/admin/users/([^/]+)", Handler.stored_user),
]


def main():
    parser = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    parser.add_argument("--port", type=int, default=8089)
    parser.add_argument("--host", default="localhost")
    parser.add_argument("--seed", default=SEED)
    args = parser.parse_args()
    with open(args.seed) as seed:
        Handler.store = Store(json.load(seed))
    server = Server((args.host, args.port), Handler)
    say("Velsavio stand-in server on http://%s:%d (seed %s)" % (args.host, args.port, args.seed))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
