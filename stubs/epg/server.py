#!/usr/bin/env python3
# A stand-in for the operator's EPG/CMS server, for the start command and the tests. Python 3
# standard library only. It answers only the calls that the app makes, in the formats that the
# app's parsers read (XML or JSON, as nns_output_type asks), computing every answer from the
# catalogue (catalogue.json beside this file) and from what was sent. User records, scores,
# plays and search keys are kept in memory. Every URL it writes points back at itself.
#
#   python3 stubs/epg/server.py --port 18800 [--host 127.0.0.1] [--catalogue FILE]
#
# Endpoints: GET|HEAD /n1_a (entry), GET|POST /api/<group>?nns_func=... (one dispatcher, the
# group is only informative), /img/<name>.png (solid-colour PNG), /media/<file>.ts,
# /live/<channel>.ts, /tstv/<channel>.ts (a few bytes of TS), and
# /web/<page> (small HTML pages: login, register, code, reset, the user centre's account, orders,
# bind and logout, buy, help, the home menu's web pages zone and fshd, and the app store's page store). The fixed addresses
# that the code names are served under their own paths too, for when the start command routes
# them here:
# /message/get (system messages), /api/c/v2/skeleton (push client info), /itv/get_msg_board and
# /itv/phone (message board), /hifun.html (network check). /ui/<id>.xml serves the UI package's
# layouts (get_ui_package) from the app's XUL pages, src/main/assets/xul/<id>.xml. POST /report/<kind> takes the app's
# reports (play, error, device and statistics), checks their fields and logs each one to stderr as
# a line "report <kind> ...".

import argparse
import hashlib
import json
import os
import re
import signal
import struct
import sys
import threading
import time
import zlib
from datetime import datetime, timedelta
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit, quote
from xml.sax.saxutils import escape, quoteattr

CAT = {}          # the catalogue
BASE = ""         # http://host:port
LOCK = threading.Lock()
STATE = {"records": {}, "next_id": 1, "scores": {}, "plays": {}, "searches": {}}
START_TIME = time.time()


# ----------------------------------------------------------------------------- helpers

def el(tag, attrs=None, children=()):
    """One XML element; attrs in the given order, values escaped."""
    a = "".join(" %s=%s" % (k, quoteattr("" if v is None else str(v))) for k, v in (attrs or {}).items())
    inner = "".join(children)
    return "<%s%s/>" % (tag, a) if not inner else "<%s%s>%s</%s>" % (tag, a, inner, tag)


def doc(root):
    return '<?xml version="1.0" encoding="utf-8"?>' + root


def img(name, w=None, h=None):
    url = "%s/img/%s.png" % (BASE, quote(name))
    return url if not w else "%s?w=%d&h=%d" % (url, w, h)


def num(v, default=0):
    try:
        return int(float(v))
    except (TypeError, ValueError):
        return default


def page(items, args, default_size=20):
    """0-based nns_page_index and nns_page_size."""
    idx = max(0, num(args.get("nns_page_index"), 0))
    size = num(args.get("nns_page_size"), default_size)
    if size <= 0:
        size = default_size
    return items[idx * size: idx * size + size]


def now():
    return datetime.now()


def setting(key, default=""):
    return str(CAT.get("settings", {}).get(key, default))


# ----------------------------------------------------------------------------- catalogue

def packages():
    ps = {p["id"]: p for p in CAT["packages"]}
    ps["channel"] = ps["live"]    # the player's channel list asks for the package "channel"
    return ps


def videos():
    return {v["id"]: v for v in CAT["videos"]}


def channels():
    return {c["id"]: c for c in CAT["channels"]}


def subtree(pkg, cat_id):
    """Category ids under cat_id (itself included); the root ("" parent) or "1000" is all."""
    cats = pkg["categories"]
    if not cat_id or any(c["id"] == cat_id and not c["parent"] for c in cats):
        return None
    ids, grew = {cat_id}, True
    while grew:
        grew = False
        for c in cats:
            if c["parent"] in ids and c["id"] not in ids:
                ids.add(c["id"])
                grew = True
    return ids


def entries_of(pkg_id, cat_id):
    """The videos (or, for a live package, the channels) placed in a package category."""
    pkg = packages().get(pkg_id)
    if not pkg:
        return []
    ids = subtree(pkg, cat_id)
    if pkg["kind"] == "live":
        return [ch_entry(c) for c in sorted(CAT["channels"], key=lambda c: c["c_no"])
                if ids is None or c["category"] in ids]
    return [v for v in CAT["videos"] if v["package"] == pkg_id and (ids is None or v["category"] in ids)]


def ch_entry(c):
    """A channel seen as a video of type 1."""
    return {"id": c["id"], "name": c["name"], "pinyin": c["pinyin"], "package": "live",
            "category": c["category"], "type": 1, "ui_style": 0, "billing": 0, "point": 0,
            "corner_mark": "", "desc": "", "added": "", "plays": 0, "episodes": 1, "qualities": ["HD"],
            "time_len": 0, "labels": [], "actors": [], "directors": [], "c_no": c["c_no"]}


def find_video(vid):
    v = videos().get(vid)
    if v:
        return v
    c = channels().get(vid)
    return ch_entry(c) if c else None


def plays(v):
    return v.get("plays", 0) + STATE["plays"].get(v["id"], 0)


def avg_score(vid):
    s = [x for (u, w), x in STATE["scores"].items() if w == vid]
    return (sum(s) // len(s)) if s else 0


def sort_entries(items, sort):
    if items and all("c_no" in v for v in items):
        return sorted(items, key=lambda v: v["c_no"])    # live channels come in their channel-number order
    if sort == "click":
        return sorted(items, key=lambda v: (-plays(v), v["id"]))
    return sorted(items, key=lambda v: (v.get("added", ""), v["id"]), reverse=True)


def initials(v):
    return "".join(w[0] for w in v.get("pinyin", "").split()).upper()


def film_fields(v, cat_id=None):
    return {"id": "i_" + v["id"], "media_asset_id": v["package"], "category_id": cat_id or v["category"],
            "name": v["name"], "img_big": img(v["id"] + "_big"), "img_normal": img(v["id"] + "_normal"),
            "img_small": img(v["id"] + "_small"), "desc": v.get("desc", ""), "ui_style": v.get("ui_style", 0),
            "corner_mark": v.get("corner_mark", ""), "corner_mark_img": "", "video_id": v["id"],
            "video_type": v.get("type", 0), "play_count": plays(v), "user_score": avg_score(v["id"]),
            "billing": v.get("billing", 0), "point": v.get("point", 0),
            **({"c_no": v["c_no"]} if "c_no" in v else {})}


def film_list(fmt, total, items):
    rows = [film_fields(v) for v in items]
    if fmt == "json":
        for r in rows:
            r["piont"] = r["point"]          # the JSON film parsers read "piont"
        return {"count_num": total, "item": rows}
    return doc(el("list", {"count_num": total}, [el("item", r) for r in rows]))


# ----------------------------------------------------------------------------- users

def user_by_token(token):
    if not token:
        return None
    uid = STATE.get("tickets", {}).get(token)
    for u in CAT["users"]:
        if u["web_token"] == token or u["user_id"] == uid:
            return u
    return None


def user_key(args):
    """Whose records: the user of the web token, else nns_user_id, else the MAC."""
    u = user_by_token(args.get("nns_webtoken"))
    if u:
        return u["user_id"]
    uid = args.get("nns_user_id", "")
    if uid and uid != "1":
        return uid
    mac = args.get("nns_mac_id") or args.get("nns_mac") or args.get("mac") or ""
    # the app's guest id (GlobalLogic.buildGuestUserId): the MAC without "-", "_" and ":"
    return "mgtvmac" + re.sub("[-_:]", "", mac) if mac else "guest"


def user_record(args):
    u = user_by_token(args.get("nns_webtoken"))
    if u:
        return u
    return next((x for x in CAT["users"] if x["user_id"] == args.get("nns_user_id")), None)


def user_xml(u, args, state="0", reason="ok"):
    life = num(setting("token_life_s", "7200"))
    attrs = {"user_id": "1", "name": "", "web_token": "", "nn_token": "", "expires_in": life,
             "ex_data": "", "net_id": "", "device_id": args.get("nns_device_id", "")}
    if u:
        attrs.update(user_id=u["user_id"], name=u["name"], web_token=u["web_token"], nn_token=u["nn_token"])
    return doc(el("result", {"state": state, "status": "0", "reason": reason}, [el("user", attrs)]))


def f_check_valid_by_webtoken(args, fmt):
    return user_xml(user_by_token(args.get("nns_webtoken")), args)


def f_check_webtoken(args, fmt):
    u = user_by_token(args.get("nns_webtoken"))
    if not u:
        return doc(el("result", {"state": "1", "status": "0", "reason": "token unknown or expired"}))
    return user_xml(u, args)


def f_check_version_update(args, fmt):
    def key(ver):
        return [num(x, -1) for x in (ver or "").split(".")[:5]]
    mine = key(args.get("nns_version"))
    newest = max(CAT["app_versions"], key=lambda a: key(a["ver"]))
    if key(newest["ver"]) > mine:
        app = {"state": 0, "ver": newest["ver"], "url": "%s/apk/app-%s.apk" % (BASE, newest["ver"]),
               "url_backup": "", "type": newest["type"], "update_time": newest["update_time"]}
    else:
        app = {"state": 1, "ver": newest["ver"], "url": "", "url_backup": "", "type": "",
               "update_time": newest["update_time"]}
    if fmt == "json":
        return {"app_version": app}
    return doc(el("result", {}, [el("app_version", app)]))


def f_aaa_get_license(args, fmt):
    try:
        data = json.loads(args.get("nns_params", "{}")).get("data", {})
    except ValueError:
        data = {}
    # A stand-in for the operator's licence server: it always refuses.
    return {"data": {"err": 1, "status": "refused", "license": "", "ip": args.get("_client", ""),
                     "device_id": data.get("device_id", "")}}


# ----------------------------------------------------------------------------- entry and EPG data

def n1_a():
    groups = ["n2_a", "n7_a", "n100_a", "n200_a", "n208_a", "n21_a", "n22_a", "n23_a", "n24_a", "n26_a",
              "n31_a", "n212_a", "n212_b"]
    parts = [el("n3_a_2", {"url": "%s/api/n3_a_2?" % BASE})]
    parts += [el(g, {"url": "%s/api/%s?" % (BASE, g)}) for g in groups]
    pairs = [("login", BASE + "/web/login"), ("test_speed", BASE + "/media/speed.ts"),
             ("test_speed_callback", BASE + "/api/n26_a?nns_func=update_test_speed_result")]
    pairs += sorted((k, v) for k, v in CAT["settings"].items() if k not in ("token_life_s", "playback_days"))
    kv = "".join("<key>%s</key><value>%s</value>" % (escape(k), escape(v)) for k, v in pairs)
    kv += "".join('<key group="CDN">%s</key><value>%s</value>' % (escape(k), escape(BASE + v))
                  for k, v in CAT.get("cdn", {}).items())
    return doc("<main>" + "".join(parts) + kv + "</main>")


def f_get_epg_data(args, fmt):
    pk = packages()
    urls = [el(g, {"url": "%s/api/%s?" % (BASE, g)}) for g in
            ["n3_a_a", "n3_a_b", "n3_a_c", "n3_a_d", "n3_a_e", "n3_a_f", "n3_a_g", "n3_a_h", "n7_a"]]
    home = CAT["home"]
    menu = []
    for i, m in enumerate(home["menu"]):
        # a web entry names its page (ex_url) and its packet instead of a package
        p = pk.get(m.get("package"), {"id": m.get("packet_id", ""), "name": "", "ui_style": 0})
        key = "%s_%s" % (p["id"], m["action_type"])
        a = {"type": "asset", "name": m.get("name", p["name"]), "packet_id": p["id"],
             "category_id": m.get("category", ""), "action_type": m["action_type"],
             "img0": img("menu_" + key), "img1": img("menu_" + key + "_f"),
             "img2": img("menu_" + key + "_s"), "order": i + 1, "ui_style": p["ui_style"]}
        if m.get("page"):
            a["ex_url"] = "%s/web/%s" % (BASE, m["page"])
        menu.append(el("item", a))
    # banner: the recommended videos (by their rank), then the newest, then the extra items
    vs = sorted(CAT["videos"], key=lambda v: (v.get("recommend", 0) == 0, v.get("recommend", 0),
                                              "" if v.get("recommend") else v.get("added", "")))
    if not home.get("banner_videos"):
        vs = []
    banner = []
    for v in vs[:home.get("banner_videos", 5)]:
        banner.append({"type": "Video", "video_id": v["id"], "video_type": 0, "video_index": 0, "name": v["name"],
                       "packet_id": v["package"], "category_id": v["category"], "action_type": "movie"
                       if v["package"] == "film" else "sitcom", "ui_style": v.get("ui_style", 0),
                       "img0": img(v["id"] + "_poster"), "img1": img(v["id"] + "_thumb"),
                       "img2": img(v["id"] + "_small"), "info": v.get("desc", "")})
    for x in home.get("banner_extra", []):
        if "special" in x:
            s = next(s for s in CAT["specials"] if s["id"] == x["special"])
            banner.append({"type": "special", "action_type": "special", "name": s["name"], "packet_id": s["id"],
                           "category_id": "", "ui_style": 0, "img0": img(s["id"] + "_poster"),
                           "img1": img(s["id"] + "_thumb"), "img2": img(s["id"] + "_small"), "info": s["summary"]})
        elif "ad" in x:
            pos = next(p for p in CAT["ad_positions"] if p["id"] == x["ad"])
            ad = pos["ads"][0]
            banner.append({"type": "ad", "action_type": "ad", "name": ad["name"], "ad": ad["id"],
                           "ui_style": 0, "img0": img(ad["id"] + "_poster"), "img1": img(ad["id"] + "_thumb"),
                           "img2": img(ad["id"] + "_small")})
    banner = banner[:7]
    for i, b in enumerate(banner):
        b["order"] = i + 1
    service = []
    for i, s in enumerate(home.get("service", [])):
        a = {"type": "service", "name": s["name"], "packet_id": s["packet_id"], "action_type": s["action_type"],
             "order": i + 1}
        if s.get("page"):
            a["ex_url"] = "%s/web/%s" % (BASE, s["page"])
        service.append(el("item", a))
    search = [el("item", {"type": "asset", "name": p["name"], "packet_id": p["id"], "category_id": "1000",
                          "action_type": "movie", "order": i + 1})
              for i, p in enumerate(CAT["packages"]) if p["kind"] == "vod"]

    def group(t, items):
        return el("group", {"type": t}, [el("page", {"page": 1}, items)])
    data = el("data", {}, [group("menu", menu), group("recom", [el("item", b) for b in banner]),
                           group("service", service), group("search_category", search)])
    return doc(el("epg", {}, urls + [data]))


def f_get_init_metadata(args, fmt):
    return doc(el("metadata", {}, [el("action", {"name": a["name"], "media_asset_id": a["package"]})
                                   for a in CAT.get("meta_actions", [])]))


def f_get_ui_package(args, fmt):
    mtime = time.strftime("%Y%m%d%H%M%S", time.localtime(os.path.getmtime(ARGS.catalogue)))
    return {"ui_layout_list": [{"id": u["id"], "name": u["name"], "url": "%s/ui/%s.xml" % (BASE, u["id"]),
                                "modify_time": mtime} for u in CAT.get("ui_layouts", [])]}


def ui_page(ui_id):
    """A layout that get_ui_package lists: the app's XUL page file of that id (src/main/assets/xul)."""
    path = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "src", "main", "assets", "xul",
                        ui_id + ".xml")
    if not ui_id.replace("_", "").isalnum() or not os.path.isfile(path):
        return None
    with open(path, "rb") as f:
        return f.read()


# ----------------------------------------------------------------------------- catalogue calls

def f_get_video_list(args, fmt):
    items = sort_entries(entries_of(args.get("nns_packet_id"), args.get("nns_category_id")),
                         args.get("nns_sort_type"))
    return film_list(fmt, len(items), page(items, args))


def f_get_video_list_by_label(args, fmt):
    want = [x for x in args.get("nns_label_id", "").split(",") if x]
    items = [v for v in entries_of(args.get("nns_packet_id"), args.get("nns_category_id"))
             if all(l in v.get("labels", []) for l in want)]
    items = sort_entries(items, args.get("nns_sort_type"))
    return film_list(fmt, len(items), page(items, args))


def person_label(v):
    names = v.get("actors", []) + v.get("directors", [])
    return {p["label"] for p in CAT["people"] if p["name"] in names and p["label"]}


def f_get_film_list_by_label(args, fmt):
    """Videos carrying any of the labels (an actor's or director's label included)."""
    want = {x for x in args.get("nns_label_id", "").split(",") if x}
    items = [v for v in CAT["videos"] if want & (set(v.get("labels", [])) | person_label(v))]
    items = sort_entries(items, args.get("nns_sort_type"))
    return film_list(fmt, len(items), page(items, args))


def f_get_vip_video_list(args, fmt):
    return f_get_film_list_by_label(dict(args, nns_label_id=args.get("nns_vip_id", "")), fmt)


def f_get_relevant_films(args, fmt):
    me = find_video(args.get("nns_video_id"))
    if not me:
        return film_list(fmt, 0, [])
    mine = set(me.get("labels", [])) | person_label(me)
    others = [v for v in CAT["videos"] if v["id"] != me["id"] and v["package"] == me["package"]]
    others.sort(key=lambda v: (-len(mine & (set(v.get("labels", [])) | person_label(v))),
                               v["category"] != me["category"], -plays(v), v["id"]))
    return film_list(fmt, len(others), page(others, args, 6))


def f_get_media_assets_info(args, fmt):
    pkg = packages().get(args.get("nns_packet_id"))
    if not pkg:
        return doc(el("media_assets", {"name": "", "category_id": ""}))
    cats = []
    for c in pkg["categories"]:
        cats.append(el("category", {"id": c["id"], "name": c["name"], "parent": c["parent"],
                                    "item_count": len(entries_of(pkg["id"], c["id"])),
                                    "img": img("cat_%s_%s" % (pkg["id"], c["id"])), "ui_style": pkg["ui_style"]}))
    root = next(c["id"] for c in pkg["categories"] if not c["parent"])
    return doc(el("media_assets", {"id": pkg["id"], "name": pkg["name"], "category_id": root}, cats))


def f_get_assets_info_by_video_id(args, fmt):
    v = find_video(args.get("nns_video_id"))
    pkg = packages().get(v["package"]) if v else None
    return {"package_id": pkg["id"] if pkg else "", "package_name": pkg["name"] if pkg else "",
            "category_id": v["category"] if v else ""}


def f_get_label_type_list(args, fmt):
    pid = args.get("nns_packet_id", "")
    types = [t for t in CAT["label_types"] if t["package"] == pid]
    return doc(el("label_types", {}, [el("label_type", {"type_name": t["name"], "label_id": t["id"],
                                                         "label_count": len(t["labels"])}) for t in types]))


def f_get_label_list(args, fmt):
    t = next((t for t in CAT["label_types"] if t["id"] == args.get("nns_label_type")), None)
    labels = t["labels"] if t else []
    out = []
    for l in page(labels, args):
        clicks = sum(plays(v) for v in CAT["videos"] if l["id"] in v.get("labels", []) or l["id"] in person_label(v))
        out.append(el("label", {"id": l["id"], "name": l["name"], "click_count": clicks, "source": l.get("source", "")}))
    return doc(el("labels", {"count": len(labels)}, out))


def media_of(v, idx):
    caps = "TSTV" if v.get("type") == 1 else ""
    return [{"id": "m_%s_%d_%s" % (v["id"], idx, q), "type": q, "caps": caps, "file_id": "%s_%d_%s" % (v["id"], idx, q)}
            for q in v.get("qualities", ["HD"])]


def episodes_of(v):
    n = v.get("episodes", 1)
    out = []
    for i in range(n):
        name = v["name"] if n == 1 else "第%d集" % (i + 1)
        out.append({"index": i, "name": name, "index_name": str(i + 1), "desc": v.get("desc", ""),
                    "img": img("%s_%d" % (v["id"], i)), "time_len": v.get("time_len", 0), "media": media_of(v, i)})
    return out


def index_xml(e):
    return el("index", {k: e[k] for k in ("index", "name", "index_name", "desc", "img", "time_len")},
              [el("media", {"id": m["id"], "type": m["type"], "caps": m["caps"]}) for m in e["media"]])


def roles(v):
    def one(name):
        p = next((p for p in CAT["people"] if p["name"] == name), {})
        return {"name": name, "has_label": 1 if p.get("label") else 0, "label_id": p.get("label", "")}
    return [one(n) for n in v.get("actors", [])], [one(n) for n in v.get("directors", [])]


def f_get_video_info(args, fmt):
    v = find_video(args.get("nns_video_id"))
    if not v:
        return (404, doc(el("result", {"state": 1, "reason": "no such video"})))
    eps = episodes_of(v)
    start = max(0, num(args.get("nns_index_start"), 0))
    count = num(args.get("nns_index_count"), len(eps))
    eps_page = eps[start:start + count] if count > 0 else eps[start:]
    ch = channels().get(v["id"], {})
    actors, directors = roles(v)
    attrs = {"id": v["id"], "video_type": v.get("type", 0), "name": v["name"], "desc": v.get("desc", ""),
             "img_small": img(v["id"] + "_small"), "img_normal": img(v["id"] + "_normal"),
             "img_big": img(v["id"] + "_big"), "billing": v.get("billing", 0),
             "corner_mark": v.get("corner_mark", ""), "ui_style": v.get("ui_style", 0), "kind": v.get("kind", ""),
             "area": v.get("area", ""), "show_time": v.get("show_time", ""),
             "actor": "/".join(v.get("actors", [])), "director": "/".join(v.get("directors", [])),
             "index_count": len(eps), "index_current": len(eps), "ts_default_pos": ch.get("ts_default_pos", 0),
             "ts_limit_max": ch.get("ts_limit_max", 0), "ts_limit_min": ch.get("ts_limit_min", 0),
             "package_id": v["package"], "category_id": v["category"], "huawei_cid": "", "vip_id": "",
             "is_charge": str(v.get("billing", 0)), "is_trylook": "0",
             "is_recommend": "1" if v.get("recommend") else "0", "index_ui_type": "",
             "time_len": v.get("time_len", 0), "play_count": plays(v), "user_score": avg_score(v["id"])}
    return doc(el("video", attrs, [el("actor", a) for a in actors] + [el("director", d) for d in directors]
                  + [index_xml(e) for e in eps_page]))


def f_get_video_index_list(args, fmt):
    v = find_video(args.get("nns_video_id"))
    eps = episodes_of(v) if v else []
    return doc(el("index_list", {"count": len(eps), "index_order": "asc"},
                  [index_xml(e) for e in page(eps, args, 10000)]))


def f_get_video_index_info(args, fmt):
    v = find_video(args.get("nns_video_id"))
    i = num(args.get("nns_video_index"), 0)
    eps = episodes_of(v) if v else []
    if not 0 <= i < len(eps):
        return doc(el("result", {"state": 2, "reason": "no such episode"}))
    return doc(index_xml(eps[i]))


def import_lookup(args):
    """(video, episode index, channel) for an asset / clip / file / live id (import ids or ours)."""
    ids = [args.get(k, "") for k in ("nns_asset_id", "nns_clip_id", "nns_file_id", "nns_live_id", "nns_video_id")]
    for x in ids:
        if not x:
            continue
        for v in CAT["videos"]:
            if x in (v["id"], v.get("import_id")):
                return v, num(args.get("nns_video_index"), 0), None
            for e in range(v.get("episodes", 1)):
                if x == "%s_%d" % (v.get("import_id"), e):
                    return v, e, None
        for c in CAT["channels"]:
            if x in (c["id"], c.get("import_id")):
                return None, 0, c
    return None, 0, None


def f_get_video_id_by_asset_id(args, fmt):
    v, i, c = import_lookup(args)
    if not (v or c):
        return doc(el("result", {"state": 1, "reason": "unknown asset"}))
    return doc(el("result", {"state": 0}, [el("video", {"video_id": (v or c)["id"], "video_type": 0 if v else 1,
                                                          "video_index": i})]))


def f_get_video_id_by_mgtv_asset(args, fmt):
    v, i, c = import_lookup(args)
    return {"video_id": (v or c)["id"] if (v or c) else ""}


def f_get_common_video_id(args, fmt):
    v, i, c = import_lookup(args)
    return {"asset_id": v["package"] if v else "", "clip_video_id": v["id"] if v else "",
            "clip_name": v["name"] if v else "", "clip_index": str(i) if v else "",
            "live_id": c["id"] if c else "", "live_name": c["name"] if c else ""}


def f_convert_id(args, fmt):
    v = find_video(args.get("nns_video_id"))
    src = (videos().get(v["id"]) or channels().get(v["id"])) if v else None
    if not src:
        return {"item": []}
    imp = src.get("import_id", "")
    if args.get("nns_is_index") == "1" and args.get("nns_video_index", "") != "":
        imp = "%s_%d" % (imp, num(args.get("nns_video_index")))
    return {"item": [{"import_id": imp}]}


# ----------------------------------------------------------------------------- search

def f_search_video(args, fmt):
    pkgs = [p for p in args.get("nns_packet_id", "").split("|") if p]
    key = args.get("nns_search_key", "").strip()
    by_name = args.get("nns_search_type") == "name_likechar"
    pool = [v for v in CAT["videos"] if not pkgs or v["package"] in pkgs]
    if "live" in pkgs:
        pool += [ch_entry(c) for c in CAT["channels"]]
    hits = []
    for v in pool:
        if by_name:
            if key and key in v["name"]:
                hits.append((0 if v["name"].startswith(key) else 1, v))
        else:
            ini, full = initials(v), v.get("pinyin", "").replace(" ", "").upper()
            k = key.upper()
            if k and (ini.startswith(k) or k in full):
                hits.append((0 if ini.startswith(k) else 1, v))
    hits.sort(key=lambda t: (t[0], -plays(t[1]), t[1]["id"]))
    items = [v for _, v in hits]
    if key:
        with LOCK:
            STATE["searches"][key.upper()] = STATE["searches"].get(key.upper(), 0) + 1
    rows = [film_fields(v) for v in page(items, args)]
    if fmt == "json":
        return {"count_num": len(items), "item": rows}
    return doc(el("list", {"count_num": len(items)}, [el("item", {k: r[k] for k in r if k != "corner_mark_img"})
                                                      for r in rows]))


def f_search_actor_director(args, fmt):
    key = (args.get("nns_pinyin") or args.get("nns_search_key") or "").upper()
    out = {"actor": [], "director": []}
    for p in CAT["people"]:
        ini = "".join(w[0] for w in p["pinyin"].split()).upper()
        if not key or not (ini.startswith(key) or p["pinyin"].replace(" ", "").upper().startswith(key)):
            continue
        role = {"name": p["name"], "has_label": 1 if p["label"] else 0, "label_id": p["label"]}
        if any(p["name"] in v.get("actors", []) for v in CAT["videos"]):
            out["actor"].append(role)
        if any(p["name"] in v.get("directors", []) for v in CAT["videos"]):
            out["director"].append(role)
    return out


def f_get_hot_words(args, fmt):
    """The most searched keys that match a title, then the most played titles."""
    words = []
    for key, n in sorted(STATE["searches"].items(), key=lambda t: -t[1]):
        v = next((v for v in sorted(CAT["videos"], key=lambda v: -plays(v)) if initials(v).startswith(key)), None)
        if v and v["id"] not in [w["video_id"] for w in words]:
            words.append({"name": v["name"], "pinyin": initials(v), "count": n, "video_id": v["id"]})
    for v in sorted(CAT["videos"], key=lambda v: (-plays(v), v["id"])):
        if v["id"] not in [w["video_id"] for w in words]:
            words.append({"name": v["name"], "pinyin": initials(v), "count": plays(v), "video_id": v["id"]})
    return {"count": len(words), "item": page(words, args, 14)}


def f_report_search_key(args, fmt):
    key = args.get("nns_search_key", "").strip().upper()
    with LOCK:
        if key:
            STATE["searches"][key] = STATE["searches"].get(key, 0) + 1
        n = STATE["searches"].get(key, 0)
    return doc(el("result", {"state": 0, "count": n}))


# ----------------------------------------------------------------------------- live and playbills

def days_range(args, before_default=0, after_default=0):
    b = num(args.get("nns_day_before"), before_default)
    a = num(args.get("nns_day_after"), after_default)
    today = now().date()
    return [today + timedelta(days=d) for d in range(-b, a + 1)]


def prog_time(day, p):
    start = datetime.strptime(day.strftime("%Y%m%d") + p["begin"], "%Y%m%d%H%M%S")
    return start, start + timedelta(seconds=p["time_len"])


def can_play(day, p):
    """1: a past programme that can be replayed, 2: the programme on air, 0: neither."""
    start, end = prog_time(day, p)
    window = timedelta(days=num(setting("playback_days", "7")))
    if start <= now() < end:
        return 2
    return 1 if now() - window <= start <= now() else 0


def f_get_playbill(args, fmt):
    c = channels().get(args.get("nns_video_id"))
    days = days_range(args, 3, 3)
    limits = {k: (c or {}).get(k, 0) for k in ("ts_limit_min", "ts_limit_max", "ts_default_pos")}
    data = []
    for d in days:
        items = [{"text": p["text"], "can_play": can_play(d, p), "time_len": p["time_len"], "begin": p["begin"],
                  "huawei_cid": "", "summary": "", "img_big": img("%s_%s" % (c["id"], p["begin"])),
                  "img_normal": "", "img_small": ""} for p in (c or {}).get("programmes", [])]
        data.append((d.strftime("%Y%m%d"), items))
    if fmt == "json":
        return dict({k: str(v) for k, v in limits.items()},
                    day=[{"day": d, "item": [{k: str(x[k]) for k in ("text", "can_play", "time_len", "begin", "huawei_cid")}
                                             for x in items]} for d, items in data])
    return doc(el("playbill", limits, [el("day", {"day": d}, [el("item", x) for x in items]) for d, items in data]))


def f_get_playbill_recommend(args, fmt):
    out = []
    for d in days_range(args, 6, 0):
        items = []
        for c in sorted(CAT["channels"], key=lambda c: c["c_no"]):
            for p in c["programmes"]:
                if p.get("recommended"):
                    items.append(el("item", {"channel_name": c["name"], "video_id": c["id"], "text": p["text"],
                                             "begin": p["begin"], "time_len": p["time_len"], "can_play": can_play(d, p),
                                             "huawei_cid": "", "summary": p["text"],
                                             "img_big": img("%s_%s_big" % (c["id"], p["begin"])),
                                             "img_normal": img("%s_%s_normal" % (c["id"], p["begin"])),
                                             "img_small": img("%s_%s_small" % (c["id"], p["begin"]))}))
        out.append(el("day", {"day": d.strftime("%Y%m%d")}, items))
    return doc(el("playbill", {}, out))


def f_search_playbill(args, fmt):
    key = args.get("nns_search_key", "").strip().upper()
    hits = []
    for d in days_range(args, 3, 3):
        for c in CAT["channels"]:
            for p in c["programmes"]:
                ini = "".join(w[0] for w in (p.get("pinyin") or "").split()).upper()
                if key and (key in p["text"] or ini.startswith(key)):
                    t = p["time_len"]
                    hits.append({"desc": p["text"], "video_id": c["id"], "video_name": c["name"], "video_type": 1,
                                 "day": d.strftime("%Y%m%d"), "time_begin": d.strftime("%Y%m%d") + p["begin"],
                                 "time_len": "%02d:%02d:%02d" % (t // 3600, t % 3600 // 60, t % 60)})
    return doc(el("list", {"count_num": len(hits)}, [el("item", h) for h in page(hits, args)]))


def f_get_channel_list_v2(args, fmt):
    pkg = args.get("nns_packet_id") or "live"
    items = []
    for c in entries_of(pkg, args.get("nns_category_id")):
        ch = channels()[c["id"]]
        items.append({"type": "1", "id": ch["id"], "name": ch["name"], "alias_name": ch["name"],
                      "img_h": img(ch["id"] + "_h"), "img_s": img(ch["id"] + "_s"), "img_v": img(ch["id"] + "_v"),
                      "info": "", "arg_list": {"c_ts_limit_min": str(ch["ts_limit_min"]),
                                               "c_ts_limit_pos": str(ch["ts_default_pos"]),
                                               "c_ts_limit_max": str(ch["ts_limit_max"]), "category": ch["category"],
                                               "c_no": str(ch["c_no"]), "caps": str(ch["caps"]),
                                               "c_playurl_live_mutlicast": ""}})
    return {"l": {"il": items}}


# ----------------------------------------------------------------------------- auth and play

def auth_state(args):
    """(state, reason, order_url): 0 may play, 1 must buy."""
    v = find_video(args.get("nns_video_id"))
    if not v:
        return 2, "no such video", ""
    if not v.get("billing"):
        return 0, "free", ""
    # A stand-in for the operator's billing: nothing is bought here.
    u = user_record(args)
    return 1, "not bought" if u else "login needed", "%s/web/buy?video_id=%s" % (BASE, v["id"])


def f_get_authorize_by_video_id(args, fmt):
    s, r, url = auth_state(args)
    if fmt == "json":
        return {"state": s, "reason": r, "order_url": url}
    return doc(el("result", {"state": s, "reason": r, "order_url": url}))


def play_answer(args):
    """dict of the play answer: state, reason, play_url ..."""
    v = find_video(args.get("nns_video_id"))
    out = {"state": 2, "reason": "no such video", "play_url": "", "file_id": "", "is_other_cdn": 1, "dimensions": 0,
           "file_type": "ts", "begin_time": "", "time_len": "", "quality": "", "time_node": []}
    if not v:
        return out
    s, r, _ = auth_state(args)
    # a preview (nns_is_trylook=1) of a film not bought plays: the box stops it at free_play_time_percent
    if s != 0 and args.get("nns_is_trylook") != "1":
        out.update(state=1, reason=r)
        return out
    if v.get("type") == 1:
        day, begin = args.get("nns_day", ""), args.get("nns_begin", "")
        if day and begin:
            try:
                start = datetime.strptime(day + begin, "%Y%m%d%H%M%S")
            except ValueError:
                out["reason"] = "bad day or begin"
                return out
            if start > now():
                out.update(state=3, reason="not started")
                return out
            if start < now() - timedelta(days=num(setting("playback_days", "7"))):
                out.update(state=5, reason="expired")
                return out
            tl = args.get("nns_time_len", "")
            out.update(state=0, reason="ok", begin_time=day + begin, time_len=tl, quality="HD", file_id=v["id"],
                       play_url="%s/tstv/%s.ts?day=%s&begin=%s&len=%s" % (BASE, v["id"], day, begin, tl))
        else:
            out.update(state=0, reason="ok", quality="HD", file_id=v["id"], play_url="%s/live/%s.ts" % (BASE, v["id"]))
    else:
        eps = episodes_of(v)
        i = num(args.get("nns_video_index"), 0)
        if not 0 <= i < len(eps):
            out["reason"] = "no such episode"
            return out
        media = eps[i]["media"]
        want = (args.get("nns_quality") or "").upper()
        m = next((m for m in media if args.get("nns_media_id") and m["id"] == args.get("nns_media_id")), None)
        for q in [want, "HD", "STD", "LOW"]:
            m = m or next((m for m in media if m["type"] == q), None)
        m = m or media[0]
        out.update(state=0, reason="ok", quality=m["type"], file_id=m["file_id"], time_len=str(v.get("time_len", 0)),
                   play_url="%s/media/%s.ts" % (BASE, m["file_id"]),
                   time_node=[{"name": "片头", "img": "", "type": 1, "begin": 0, "end": 90},
                              {"name": "片尾", "img": "", "type": 2, "begin": max(0, v.get("time_len", 0) - 120),
                               "end": v.get("time_len", 0)}])
    with LOCK:
        STATE["plays"][v["id"]] = STATE["plays"].get(v["id"], 0) + 1
    return out


def f_apply_play_video(args, fmt):
    p = play_answer(args)
    if fmt == "json":
        return p
    attrs = {k: p[k] for k in ("state", "reason", "play_url", "file_id", "is_other_cdn", "dimensions", "file_type",
                               "begin_time", "time_len")}
    attrs["type"] = p["quality"]
    return doc(el("play", attrs, [el("time_node", n) for n in p["time_node"]]))


def f_apply_play_video_v2(args, fmt):
    p = play_answer(args)
    p["state"] = {"state": p["state"], "reason": p.pop("reason")}
    return p


# ----------------------------------------------------------------------------- user records

def record_row(r):
    v = find_video(r["video_id"])
    pkg = packages().get(r.get("package_id") or (v or {}).get("package", ""), {})
    return {"id": r["id"], "video_id": r["video_id"], "video_name": r["video_name"] or (v or {}).get("name", ""),
            "video_type": r["video_type"], "video_index": r["video_index"], "video_index_name": str(r["video_index"] + 1),
            "media_assets_id": pkg.get("id", ""), "media_assets_name": pkg.get("name", ""),
            "category_id": r.get("category_id") or (v or {}).get("category", ""), "played_time": r["played_time"],
            "duration": (v or {}).get("time_len", 0), "add_time": r["add_time"], "ts_day": r["ts_day"],
            "ts_begin": r["ts_begin"], "ts_time_len": r["ts_time_len"], "online": 1 if v else 0,
            "ui_style": (v or {}).get("ui_style", 0), "small_img_url": img(r["video_id"] + "_small"),
            "billing": (v or {}).get("billing", 0), "corner_mark": (v or {}).get("corner_mark", "")}


def f_get_record_list(args, fmt):
    t = num(args.get("nns_type"), 1)
    with LOCK:
        mine = list(STATE["records"].get(user_key(args), []))
    if t == 3:
        # catch-up list: play records of series whose last played episode is not the last one
        rows = [r for r in mine if r["type"] == 2 and r["video_index"] + 1 < (find_video(r["video_id"]) or {}).get("episodes", 1)]
    else:
        rows = [r for r in mine if r["type"] == t]
    rows.sort(key=lambda r: r["stamp"], reverse=True)
    out = [record_row(r) for r in rows]
    if fmt == "json":
        return {"count_num": len(out), "item": out}
    return doc(el("records", {"count": len(out)}, [el("record", r) for r in out]))


def f_add_record(args, fmt):
    t = num(args.get("nns_type"), 1)
    vid = args.get("nns_video_id", "")
    if not vid:
        body = {"state": 1, "reason": "no video id", "id": ""}
        return body if fmt == "json" else doc(el("result", body))
    with LOCK:
        mine = STATE["records"].setdefault(user_key(args), [])
        r = next((r for r in mine if r["type"] == t and r["video_id"] == vid), None)
        if not r:
            r = {"id": "r%d" % STATE["next_id"], "type": t, "video_id": vid}
            STATE["next_id"] += 1
            mine.append(r)
        r.update(video_name=args.get("nns_video_name", ""), video_type=num(args.get("nns_video_type")),
                 video_index=num(args.get("nns_video_index")), played_time=num(args.get("nns_played_time")),
                 ts_day=args.get("nns_ts_day", ""), ts_begin=args.get("nns_ts_begin", ""),
                 ts_time_len=args.get("nns_ts_time_len", ""), package_id=args.get("nns_media_assets_id", ""),
                 category_id=args.get("nns_category_id", ""), add_time=now().strftime("%Y-%m-%d %H:%M:%S"),
                 stamp=time.time())
        body = {"state": 0, "reason": "ok", "id": r["id"]}
    return body if fmt == "json" else doc(el("result", body))


def f_delete_record(args, fmt):
    t = num(args.get("nns_type"), 0)
    ids = {x for x in args.get("nns_ids", "").split("|") if x}
    with LOCK:
        mine = STATE["records"].get(user_key(args), [])
        keep = [r for r in mine if not (r["id"] in ids and (t == 0 or r["type"] == t))]
        n = len(mine) - len(keep)
        STATE["records"][user_key(args)] = keep
    body = {"state": 0, "reason": "ok", "count": n}
    return body if fmt == "json" else doc(el("result", body))


def f_set_score(args, fmt):
    vid = args.get("nns_video_id", "")
    score = num(args.get("nns_score"), -1)
    if not vid or score < 0:
        body = {"state": 1, "reason": "video id and score needed"}
    else:
        with LOCK:
            STATE["scores"][(user_key(args), vid)] = score
        body = {"state": 0, "reason": "ok", "user_score": avg_score(vid)}
    return body if fmt == "json" else doc(el("result", body))


def f_get_score(args, fmt):
    vid = args.get("nns_video_id", "")
    mine = STATE["scores"].get((user_key(args), vid))
    body = {"count": sum(1 for (u, w) in STATE["scores"] if w == vid)}
    if mine is not None:
        body["user_score"] = str(mine)
    return body if fmt == "json" else doc(el("result", body))


# ----------------------------------------------------------------------------- specials, ads, weather

def f_get_special_topic_put(args, fmt):
    sid, pkg = args.get("nns_special_id"), args.get("nns_packet_id") or args.get("nn_packet_id")
    items = [s for s in CAT["specials"] if (not sid or s["id"] == sid) and (sid or not pkg or s["package"] == pkg)]
    return {"item": [{"id": s["id"], "name": s["name"], "poster": img(s["id"] + "_poster"), "img0": img(s["id"] + "_bg"),
                      "category_id": "", "ex_data": "", "play_type": s.get("play_type", "0")} for s in items]}


def f_get_special_topic_column_tree(args, fmt):
    """The categories that the items of a special stand in."""
    s = next((s for s in CAT["specials"] if s["id"] == args.get("nns_special_id")), None)
    vs = [videos()[i] for i in (s["items"] if s else []) if i in videos()]
    out = []
    for v in vs:
        pkg = packages()[v["package"]]
        c = next(c for c in pkg["categories"] if c["id"] == v["category"])
        row = next((r for r in out if r["id"] == "%s_%s" % (pkg["id"], c["id"])), None)
        if not row:
            row = {"id": "%s_%s" % (pkg["id"], c["id"]), "name": "%s %s" % (pkg["name"], c["name"]), "parent": "",
                   "item_count": 0, "img_url": img("cat_%s_%s" % (pkg["id"], c["id"])), "ui_style": pkg["ui_style"]}
            out.append(row)
        row["item_count"] += 1
    return {"category": out}


def f_get_test_speed_mission(args, fmt):
    return {"state": 0, "url": BASE + "/media/speed.ts"}


def f_update_test_speed_result(args, fmt):
    data = args.get("nns_data", "")
    return {"state": 0 if data else 1, "reason": "ok" if data else "no nns_data"}


# ----------------------------------------------------------------------------- reports

# POST /report/<kind>, a multipart form whose part "data" is the report's JSON. The fields that each
# kind must carry; the play kinds carry the play's ranges, pauses and buffers too.
PLAY_REPORT = ("play_session", "play_url", "play_start_time", "play_end_time", "mac", "version", "user_id",
               "report_time")
REPORT_FIELDS = {"vod_video": PLAY_REPORT, "play_back_tv_video": PLAY_REPORT, "timeshifted": PLAY_REPORT,
                 "error": ("error_code", "error_detail", "mac", "version", "report_time"),
                 "device_statistics": ("mac", "version", "report_time"),
                 "online_devices": ("mac", "version", "report_time"),
                 "statistics": ("data_type", "mac")}


def report_time(v):
    return datetime.strptime(v, "%Y-%m-%d %H:%M:%S")


def report(kind, args):
    """(code, answer): the report checked and logged to stderr as one "report <kind> ..." line."""
    if kind not in REPORT_FIELDS:
        return 404, {"state": 1, "reason": "unknown report: %s" % kind}
    try:
        data = json.loads(args.get("data", ""))
    except ValueError:
        return 400, {"state": 1, "reason": "data is not JSON"}
    missing = [k for k in REPORT_FIELDS[kind] if data.get(k) in (None, "")]
    if missing:
        return 400, {"state": 1, "reason": "missing: " + ",".join(missing)}
    line = ["report", kind]
    try:
        if kind in ("vod_video", "play_back_tv_video", "timeshifted"):
            path = urlsplit(data["play_url"]).path
            vid = path.rsplit("/", 1)[-1].split(".")[0].split("_")[0]
            if not find_video(vid):
                return 400, {"state": 1, "reason": "play_url names no video: %s" % data["play_url"]}
            begin, end = report_time(data["play_start_time"]), report_time(data["play_end_time"])
            if end < begin:
                return 400, {"state": 1, "reason": "play ends before it starts"}
            ranges = data.get("play_range") or []
            played = sum(num(r.get("end_point"), 0) - num(r.get("start_point"), 0) for r in ranges)
            line += ["video=%s" % vid, "name=%s" % find_video(vid)["name"], "channel=%s" % data.get("channel_id", ""),
                     "start=%s" % data["play_start_time"], "end=%s" % data["play_end_time"],
                     "seconds=%d" % (end - begin).total_seconds(), "played=%d" % played,
                     "ranges=%s" % ",".join("%s-%s" % (r.get("start_point"), r.get("end_point")) for r in ranges),
                     "pauses=%d" % len(data.get("play_pause") or []), "buffers=%d" % len(data.get("play_buffering") or []),
                     "start_time=%s" % data.get("start_time"), "offset_time=%s" % data.get("offset_time")]
        elif kind == "error":
            line += ["code=%s" % data["error_code"], "detail=%s" % data["error_detail"]]
        else:
            line += ["%s=%s" % (k, data[k]) for k in REPORT_FIELDS[kind]]
        if data.get("report_time"):
            report_time(data["report_time"])
    except ValueError as e:
        return 400, {"state": 1, "reason": "bad time: %s" % e}
    line.append("user=%s" % data.get("user_id", ""))
    sys.stderr.write(" ".join(line) + "\n")
    sys.stderr.flush()
    return 200, {"state": 0, "reason": "ok"}


def f_get_special_topic_content(args, fmt):
    s = next((s for s in CAT["specials"] if s["id"] == args.get("nns_special_id")), None)
    vs = [videos()[i] for i in (s["items"] if s else []) if i in videos()]
    # a special's own columns (独家首播: 1000001 gallery, 1000002 film row) stand before the video's category
    column = {i: c for c, ids in (s or {}).get("columns", {}).items() for i in ids}
    rows = [{"id": "%s_%s" % (s["id"], v["id"]), "name": v["name"], "type": "video", "img0": img(v["id"] + "_poster"),
             "img1": img(v["id"] + "_normal"), "img2": img(v["id"] + "_small"), "video_id": v["id"], "video_type": 0,
             "video_index": 0, "category_id": column.get(v["id"], v["category"]), "packet_id": v["package"],
             "packet_category_id": v["category"], "special_id": s["id"], "summary": v.get("desc", ""),
             "click": plays(v), "ex_url": "", "eng_name": ""} for v in vs]
    return {"count_num": len(rows), "item": page(rows, args, 100)}


def ad_lookup(key):
    for pos in CAT["ad_positions"]:
        if pos["id"] == key:
            return [(pos, pos["ads"])]
        ads = [a for a in pos["ads"] if a["id"] == key]
        if ads:
            return [(pos, ads)]
    return []


def f_get_ad_info(args, fmt):
    out = []
    for pos, ads in ad_lookup(args.get("nns_ad_id") or args.get("nns_ad_pos_id") or ""):
        for a in ads:
            items = [{"video_id": v, "video_type": "0", "img_url": ""} for v in a["videos"]]
            items += [{"video_id": "", "video_type": "", "img_url": img(i)} for i in a["images"]]
            out.append({"id": pos["id"], "name": pos["name"], "ad_info": {
                "id": a["id"], "name": a["name"], "type_list": [{"action": a["action"], "alpha": a["alpha"],
                                                                 "scale": a["scale"], "interval": a["interval"],
                                                                 "item": items}]}})
    return {"ad_pos": out}


def f_get_ad_info_by_ad_pos_list(args, fmt):
    out = []
    for key in [k for k in (args.get("nns_ad_pos_id") or "").replace(",", "|").split("|") if k]:
        for pos, ads in ad_lookup(key):
            for a in ads:
                out.append({"id": pos["id"], "name": pos["name"], "ad": {
                    "id": a["id"], "name": a["name"], "action": a["action"], "alpha": a["alpha"], "scale": a["scale"],
                    "interval": num(a["interval"], 0), "image": [img(i) for i in a["images"]], "text": a["texts"],
                    "video": [{"video_id": v, "video_type": 0} for v in a["videos"]]}})
    return {"ad_pos": out}


def f_get_weather(args, fmt):
    city = next((c for c in CAT["weather"] if c["city_id"] == args.get("nns_city_id")), None)
    if not city:
        return doc(el("weather", {"city": ""}))
    days = []
    for i, d in enumerate(city["days"]):
        cur = (d["low"] + (d["high"] - d["low"]) * min(now().hour, 14) // 14) if i == 0 else -9999
        days.append(el("day", {"temp_current": cur, "temp_high": d["high"], "temp_low": d["low"],
                               "img": img("weather_%s_%d" % (city["city_id"], i)), "desc": d["desc"]}))
    return doc(el("weather", {"city": city["name"]}, days))


def system_messages(args):
    last = num(args.get("msgID"), 0)
    out = []
    for m in CAT["messages"]:
        if num(m["msg_id"]) <= last:
            continue
        v = videos().get(m.get("video", ""), {})
        out.append({"msgID": m["msg_id"], "title": m["title"], "content": m["content"], "type": m["type"],
                    "videoId": {"assetId": v.get("import_id", ""), "clipId": v.get("import_id", ""), "fileId": ""},
                    "videoDetail": {"assetId": v.get("import_id", ""), "assetsCategory": v.get("category", "")}})
    top = max([num(m["msgID"]) for m in out] + [last])
    return {"msgID": str(top), "systemMsgList": out}


def mqtt_client(args):
    """Client id and credentials of the push service, derived from the MAC sent."""
    mac = args.get("mac", "")
    h = hashlib.sha1(("stub-mqtt:" + mac).encode()).hexdigest()
    sys.stderr.write("push client c%s (mac %r): private topic /private/c%s\n" % (h[:12], mac, h[:12]))
    return {"client_id": "c" + h[:12], "credentials": {"username": mac or "guest", "password": h[12:24]},
            "levels": CAT["push_levels"]}


def board(args):
    posts = CAT.get("board_posts", []) + STATE.get("posts", [])
    limit = num(args.get("limit"), 20)
    rows = [{"username": p["username"], "content": p["content"], "dt": p["dt"],
             "phone": p["phone"][:3] + "****" + p["phone"][-4:] if len(p["phone"]) >= 7 else p["phone"]}
            for p in posts[-limit:][::-1]]
    return {"size": str(len(rows)), "content": "", "messageBoardDataList": rows}


def board_phone(args):
    phone = args.get("phone", "")
    if not (phone.isdigit() and 7 <= len(phone) <= 15):
        return {"err": "1", "code": "400", "msg": "号码不正确"}
    return {"err": "0", "code": "200", "msg": "已收到，稍后回复"}


def factory_index(args):
    """The Haier widget's recommendations (Func=GetRecommendHome): the recommended videos, a page of
    PageSize at 1-based PageNo (0 is the first page too)."""
    rec = [v for v in CAT["videos"] if v.get("recommend")]
    size = max(1, num(args.get("PageSize"), 7))
    start = (max(1, num(args.get("PageNo"), 1)) - 1) * size
    items = [{"video_id": v["id"], "video_name": v["name"], "video_kind": [v.get("kind", "")],
              "video_ui_style": v.get("ui_style", 0),
              "video_img_list": {"video_img_url_%d" % (i + 1): img(v["id"] + k) for i, k in
                                 enumerate(["_small", "_thumb", "_normal", "_poster", "_big"])},
              "video_actors": v.get("actors", []), "video_duration": v.get("time_len", 0),
              "video_director": v.get("directors", []), "video_description": v.get("desc", ""),
              "video_desc": v.get("desc", "")} for v in rec[start:start + size]]
    return {"src_identification": "epg", "version_time": int(time.time()), "video_total_count": len(rec),
            "video_count": len(items), "video_infos": items}


FUNCS = {
    "check_valid_by_webtoken": f_check_valid_by_webtoken, "check_webtoken": f_check_webtoken,
    "check_version_update": f_check_version_update, "aaa_get_license": f_aaa_get_license,
    "get_epg_data": f_get_epg_data, "get_init_metadata": f_get_init_metadata, "get_ui_package": f_get_ui_package,
    "get_video_list": f_get_video_list, "get_video_list_by_label": f_get_video_list_by_label,
    "get_film_list_by_label": f_get_film_list_by_label, "get_vip_video_list": f_get_vip_video_list,
    "get_relevant_video_list": f_get_relevant_films, "get_media_assets_info": f_get_media_assets_info,
    "get_assets_info_by_video_id": f_get_assets_info_by_video_id, "get_label_type_list": f_get_label_type_list,
    "get_label_list": f_get_label_list, "get_video_info": f_get_video_info,
    "get_video_index_list": f_get_video_index_list, "get_video_index_info": f_get_video_index_info,
    "get_video_id_by_asset_id": f_get_video_id_by_asset_id,
    "get_video_id_by_mgtv_asset": f_get_video_id_by_mgtv_asset,
    "get_common_video_id": f_get_common_video_id, "convert_id": f_convert_id,
    "search_video": f_search_video, "search_actor_director": f_search_actor_director,
    "get_hot_words": f_get_hot_words, "report_search_key": f_report_search_key,
    "get_playbill": f_get_playbill, "get_playbill_recommend": f_get_playbill_recommend,
    "search_playbill": f_search_playbill, "get_channel_list_v2": f_get_channel_list_v2,
    "get_authorize_by_video_id": f_get_authorize_by_video_id,
    "apply_play_video": f_apply_play_video, "apply_play_video_v2": f_apply_play_video_v2,
    "get_record_list": f_get_record_list, "add_record": f_add_record, "delete_record": f_delete_record,
    "set_media_assets_item_score": f_set_score, "get_media_assets_item_score": f_get_score,
    "get_special_topic_put": f_get_special_topic_put, "get_special_topic_content": f_get_special_topic_content,
    "get_ad_info": f_get_ad_info, "get_ad_info_by_ad_pos_list": f_get_ad_info_by_ad_pos_list,
    "get_weather": f_get_weather, "get_special_topic_column_tree": f_get_special_topic_column_tree,
    "get_test_speed_mission": f_get_test_speed_mission, "update_test_speed_result": f_update_test_speed_result,
}


# ----------------------------------------------------------------------------- PNG, streams, pages

PNG_CACHE = {}


def png(name, w, h):
    key = (name, w, h)
    if key not in PNG_CACHE:
        d = hashlib.md5(name.encode()).digest()
        rgb = bytes([64 + d[0] % 160, 64 + d[1] % 160, 64 + d[2] % 160])
        raw = (b"\x00" + rgb * w) * h

        def chunk(t, data):
            return struct.pack(">I", len(data)) + t + data + struct.pack(">I", zlib.crc32(t + data) & 0xffffffff)
        PNG_CACHE[key] = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
                          + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))
    return PNG_CACHE[key]


def ts_bytes(name):
    """A few MPEG-TS null packets, the first one carrying the name."""
    out = b""
    for i in range(8):
        payload = (name.encode()[:180] if i == 0 else b"").ljust(184, b"\xff")
        out += b"\x47\x1f\xff" + bytes([0x10 | (i & 0x0f)]) + payload
    return out


def web_page(title, body, onload=""):
    return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head><body%s><h1>%s</h1>%s"
            "</body></html>" % (escape(title), " onload=" + quoteattr(onload) if onload else "", escape(title),
                                body)).encode()


# ----------------------------------------------------------------------------- login and user-centre pages
# The app shows them in its WebViews: the login dialog (the page sizes it through the app's
# jsInterface.reSetWindow) and the user centre's pages (their URLs carry the app's token=...).
# A right login goes to mangofunc://response_login with a ticket, which the app then checks
# (check_webtoken); logout goes to mangofunc://quit_login. The mobile codes that a real server
# would text are shown on the page (a stand-in for the SMS gateway).

def link(text, href):
    return "<p><a href=%s>%s</a></p>" % (quoteattr(href), escape(text))


def form(fields, button):
    """fields: (label, name, type, value)."""
    return ("<form method=\"post\">" + "".join("<p>%s <input name=%s type=%s value=%s></p>" % (
        escape(label), quoteattr(n), quoteattr(t), quoteattr(v)) for label, n, t, v in fields)
        + "<input type=\"submit\" value=%s></form>" % quoteattr(button))


def error(msg):
    return "<p class=\"error\">%s</p>" % escape(msg) if msg else ""


def ticket_for(u):
    with LOCK:
        STATE["next_id"] += 1
        t = hashlib.sha1(("%s:%d:%f" % (u["user_id"], STATE["next_id"], START_TIME)).encode()).hexdigest()[:20]
        STATE.setdefault("tickets", {})[t] = u["user_id"]
    return t


def code_ok(mobile, code):
    with LOCK:
        return bool(code) and STATE.setdefault("codes", {}).pop(mobile, None) == code


def w_login(args, post):
    uid, pw = args.get("user", ""), args.get("password", "")
    msg = ""
    if post:
        u = next((u for u in CAT["users"] if uid in (u["user_id"], u.get("mobile")) and u["password"] == pw), None)
        if uid and pw and u:
            return "mangofunc://response_login?ticket=%s&ret=0" % ticket_for(u)
        msg = "请输入用户名和密码" if not (uid and pw) else "用户名或密码错误"
    return web_page("登录", form([("用户名/手机号", "user", "text", uid), ("密码", "password", "password", "")], "登录")
                    + error(msg) + link("注册", "/web/register") + link("忘记密码", "/web/reset")
                    + link("获取手机验证码", "/web/code") + link("返回", "mangofunc://close_web"),
                    "jsInterface.reSetWindow(760,520)")


def w_code(args, post):
    mobile = args.get("mobile", "")
    if post and mobile.isdigit() and len(mobile) == 11:
        with LOCK:
            code = "%06d" % (int(hashlib.sha1(("%s:%f:%d" % (mobile, START_TIME, STATE["next_id"])).encode())
                                 .hexdigest(), 16) % 1000000)
            STATE["next_id"] += 1
            STATE.setdefault("codes", {})[mobile] = code
        body = "<p>验证码已发送到 %s（短信替身：验证码 %s）</p>" % (escape(mobile), code)
    else:
        body = form([("手机号", "mobile", "text", mobile)], "获取验证码") + error("请输入11位手机号" if post else "")
    return web_page("手机验证码", body + link("注册", "/web/register") + link("忘记密码", "/web/reset")
                    + link("登录", "/web/login"), "jsInterface.reSetWindow(760,520)")


def w_register(args, post):
    uid, pw, mobile, code = (args.get(k, "") for k in ("user", "password", "mobile", "code"))
    msg = ""
    if post:
        if not (uid and pw and mobile and code):
            msg = "请填写全部内容"
        elif any(uid == u["user_id"] or mobile == u.get("mobile") for u in CAT["users"]):
            msg = "用户名或手机号已注册"
        elif not code_ok(mobile, code):
            msg = "验证码不正确"
        else:
            u = {"user_id": uid, "name": uid, "web_token": "tok-" + uid, "nn_token": "nn-" + uid, "password": pw,
                 "mobile": mobile, "orders": []}
            with LOCK:
                CAT["users"].append(u)
            return "mangofunc://response_login?ticket=%s&ret=0" % ticket_for(u)
    return web_page("注册", form([("用户名", "user", "text", uid), ("密码", "password", "password", ""),
                                 ("手机号", "mobile", "text", mobile), ("验证码", "code", "text", "")], "注册")
                    + error(msg) + link("获取手机验证码", "/web/code") + link("登录", "/web/login"),
                    "jsInterface.reSetWindow(760,520)")


def w_reset(args, post):
    mobile, code, pw = args.get("mobile", ""), args.get("code", ""), args.get("password", "")
    msg = ""
    if post:
        u = next((u for u in CAT["users"] if mobile and u.get("mobile") == mobile), None)
        if not (u and pw):
            msg = "手机号未绑定或密码为空"
        elif not code_ok(mobile, code):
            msg = "验证码不正确"
        else:
            u["password"] = pw
            return web_page("重置密码", "<p>%s 的密码已修改</p>" % escape(u["user_id"]) + link("登录", "/web/login"),
                            "jsInterface.reSetWindow(760,520)")
    return web_page("重置密码", form([("手机号", "mobile", "text", mobile), ("验证码", "code", "text", ""),
                                  ("新密码", "password", "password", "")], "重置密码")
                    + error(msg) + link("获取手机验证码", "/web/code") + link("登录", "/web/login"),
                    "jsInterface.reSetWindow(760,520)")


def w_user_page(name, args, post):
    """The user centre's pages: the user is the one of the app's token."""
    token = args.get("token", "")
    u = user_by_token(token)
    q = "?token=" + quote(token)
    if not u:
        return web_page("用户中心", "<p>登录已失效，请重新登录</p>" + link("重新登录", "mangofunc://reLogin"))
    if name == "account":
        return web_page("账户信息", "<p>用户名 %s</p><p>用户ID %s</p><p>手机 %s</p>" % (
            escape(u["name"]), escape(u["user_id"]), escape(u.get("mobile") or "未绑定"))
            + link("绑定手机" if not u.get("mobile") else "解绑手机", "/web/bind" + q) + link("订购记录", "/web/orders" + q))
    if name == "orders":
        rows = []
        for o in u.get("orders", []):
            v = find_video(o["video"]) or {}
            # A stand-in for the operator's billing: no order is ever paid.
            rows.append("<p>%s %s %s点 未支付</p>" % (escape(o["time"]), escape(v.get("name", o["video"])),
                                                  v.get("point", 0)))
        return web_page("订购记录", "".join(rows) or "<p>没有订购记录</p>", "" if rows else "jsInterface.webIsNoData()")
    if name == "bind":
        mobile, code = args.get("mobile", ""), args.get("code", "")
        msg = ""
        if post:
            if u.get("mobile") and code_ok(u["mobile"], code):
                u["mobile"] = ""
            elif not u.get("mobile") and mobile.isdigit() and len(mobile) == 11 and code_ok(mobile, code):
                if any(mobile == x.get("mobile") for x in CAT["users"]):
                    msg = "该手机号已绑定其他用户"
                else:
                    u["mobile"] = mobile
            else:
                msg = "验证码不正确"
        if u.get("mobile"):
            body = "<p>已绑定 %s</p>" % escape(u["mobile"]) + form([("验证码", "code", "text", "")], "解绑")
        else:
            body = "<p>未绑定手机</p>" + form([("手机号", "mobile", "text", mobile), ("验证码", "code", "text", "")], "绑定")
        return web_page("手机绑定", body + error(msg) + link("获取手机验证码", "/web/code") + link("账户信息", "/web/account" + q))
    return web_page("退出登录", "<p>%s，确定退出登录吗？</p>" % escape(u["name"])
                    + link("退出登录", "mangofunc://quit_login?token=" + quote(token)) + link("取消", "mangofunc://quit_web"))


def w_zone(args, post):
    """The home menu's web entry: the packages and the recommended videos, as the app's links."""
    body = "".join(link(p["name"], "mangofunc://product_content?svc_item_id=%s&category_id=1000&name=%s" % (
        p["id"], quote(p["name"]))) for p in CAT["packages"] if p["kind"] == "vod")
    body += "".join(link(v["name"], "mangofunc://open_video?asset_id=%s&index=0" % v["import_id"])
                    for v in sorted(CAT["videos"], key=lambda v: v.get("recommend") or 99) if v.get("recommend"))
    return web_page("专区", body)


def w_fshd(args, post):
    """The home menu's outside site (packet fshd): the special topics."""
    return web_page("活动", "".join("<p>%s：%s</p>" % (escape(s["name"]), escape(s["summary"])) for s in CAT["specials"])
                    + link("专区", "/web/zone"))


def w_store(args, post):
    """The app store's page (AppStoreActivity's ext_url): the box's apps."""
    return web_page("应用商店", "".join("<p>%s %s %s：%s</p>" % (escape(a["name"]), escape(a["version"]), escape(a["size"]),
                    escape(a["summary"])) for a in CAT["store_apps"]))


WEB_PAGES = {"login": w_login, "code": w_code, "register": w_register, "reset": w_reset, "zone": w_zone,
             "fshd": w_fshd, "store": w_store}


def media_length(path, args):
    """Seconds of a play URL's stream: a film episode's length, a replay slot's length; None for live."""
    name = path.rsplit("/", 1)[-1].rsplit(".", 1)[0]
    if path.startswith("/media/"):
        v = videos().get(name.split("_")[0])
        return v.get("time_len") if v else None
    if path.startswith("/tstv/") and num(args.get("len"), 0) > 0:
        return num(args.get("len"), 0)
    return None




# ----------------------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "StubEPG/1.0"

    def log_message(self, fmt, *a):
        pass

    def args(self):
        parts = urlsplit(self.path)
        # A call may repeat an argument (its own value, then the common one, which may be
        # empty): the first non-empty value counts.
        args = {}
        for k, v in parse_qsl(parts.query, keep_blank_values=True):
            if not args.get(k):
                args[k] = v
        n = num(self.headers.get("Content-Length"), 0)
        if n > 0:
            body = self.rfile.read(n)
            ctype = self.headers.get("Content-Type", "")
            if ctype.startswith("multipart/"):
                msg = BytesParser(policy=HTTP).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
                for p in msg.iter_parts():
                    if p.get_param("name", header="content-disposition"):
                        args[p.get_param("name", header="content-disposition")] = \
                            p.get_payload(decode=True).decode("utf-8", "replace")
            else:
                args.update(parse_qsl(body.decode("utf-8", "replace"), keep_blank_values=True))
        args["_client"] = self.client_address[0]
        return parts.path, args

    def send(self, code, ctype, body, head=False, headers=()):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        for k, v in headers:
            self.send_header(k, v)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if not head:
            self.wfile.write(body)

    def do_HEAD(self):
        self.handle_any(head=True)

    def do_GET(self):
        self.handle_any()

    def do_POST(self):
        self.handle_any()

    def handle_any(self, head=False):
        path, args = self.args()
        func = args.get("nns_func", "")
        sys.stderr.write("%s %s %s\n" % (self.command, path, func))
        sys.stderr.flush()
        try:
            self.route(path, args, func, head)
        except Exception as e:  # an answer the client can see, never a dropped connection
            sys.stderr.write("error: %r\n" % (e,))
            self.send(500, "text/plain; charset=utf-8", "server error: %s" % e, head)

    def route(self, path, args, func, head):
        if path == "/n1_a":
            return self.send(200, "text/xml; charset=utf-8", n1_a(), head)
        if path.startswith("/img/"):
            name = path[5:].rsplit(".", 1)[0]
            w, h = num(args.get("w"), 0), num(args.get("h"), 0)
            if not (0 < w <= 1920 and 0 < h <= 1080):
                w, h = 320, 180
            return self.send(200, "image/png", png(name, w, h), head)
        if path.startswith(("/media/", "/live/", "/tstv/")):
            # The stream's length, as a media server tells it to a player that asks.
            length = media_length(path, args)
            headers = [("X-Content-Duration", str(length))] if length is not None else []
            return self.send(200, "video/mp2t", ts_bytes(path), head, headers)
        if path == "/api/c/v2/skeleton":
            return self.send(200, "application/json; charset=utf-8", json.dumps(mqtt_client(args)), head)
        if path in ("/itv/get_msg_board", "/itv/phone"):
            res = board(args) if path.endswith("board") else board_phone(args)
            return self.send(200, "application/json; charset=utf-8", json.dumps(res, ensure_ascii=False), head)
        if path == "/hifun.html":
            return self.send(200, "text/html; charset=utf-8", "<html><body>ok</body></html>", head)
        if path == "/mgtv/FactoryIndex":
            return self.send(200, "application/json; charset=utf-8", json.dumps(factory_index(args), ensure_ascii=False), head)
        if path == "/message/get":
            return self.send(200, "application/json; charset=utf-8", json.dumps(system_messages(args), ensure_ascii=False), head)
        if path.startswith("/web/"):
            return self.web(path[5:], args, head)
        if path.startswith("/ui/") and path.endswith(".xml") and ui_page(path[4:-4]) is not None:
            return self.send(200, "text/xml; charset=utf-8", ui_page(path[4:-4]), head)
        if path.startswith("/report/"):
            code, res = report(path[len("/report/"):], args)
            return self.send(code, "application/json; charset=utf-8", json.dumps(res, ensure_ascii=False), head)
        if path.startswith("/api/") or path == "/n3_a_2":
            if not func and path.endswith("n3_a_2"):
                func = "get_epg_data"
            f = FUNCS.get(func)
            if not f:
                return self.send(404, "text/plain; charset=utf-8", "unknown nns_func: %s" % func, head)
            fmt = "json" if args.get("nns_output_type", "").lower() == "json" else "xml"
            res = f(args, fmt)
            code = 200
            if isinstance(res, tuple):
                code, res = res
            if isinstance(res, (dict, list)):
                return self.send(code, "application/json; charset=utf-8", json.dumps(res, ensure_ascii=False), head)
            return self.send(code, "text/xml; charset=utf-8", res, head)
        return self.send(404, "text/plain; charset=utf-8", "not found", head)

    def web(self, name, args, head):
        if name in WEB_PAGES or name in ("account", "orders", "bind", "logout"):
            post = self.command == "POST"
            res = WEB_PAGES[name](args, post) if name in WEB_PAGES else w_user_page(name, args, post)
            if isinstance(res, str):
                self.send_response(302)
                self.send_header("Location", res)
                self.send_header("Content-Length", "0")
                return self.end_headers()
            return self.send(200, "text/html; charset=utf-8", res, head)
        if name == "buy":
            v = find_video(args.get("video_id"))
            return self.send(200, "text/html; charset=utf-8",
                             web_page("购买", "<p>%s</p>" % escape(v["name"] if v else ""),
                                      "jsInterface.reSetWindow(760,520)"), head)
        if name == "help":
            return self.send(200, "text/html; charset=utf-8",
                             web_page("帮助", "<p>客服电话 %s</p>" % escape(setting("server_telephone"))), head)
        return self.send(404, "text/plain; charset=utf-8", "not found", head)


def main():
    global ARGS, CAT, BASE
    ap = argparse.ArgumentParser(description=__doc__)
    ap.add_argument("--port", type=int, default=18800)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--catalogue", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalogue.json"))
    ARGS = ap.parse_args()
    with open(ARGS.catalogue, encoding="utf-8") as f:
        CAT = json.load(f)
    BASE = "http://%s:%d" % (ARGS.host, ARGS.port)
    ThreadingHTTPServer.allow_reuse_address = True
    ThreadingHTTPServer.daemon_threads = True
    ThreadingHTTPServer.block_on_close = False
    httpd = ThreadingHTTPServer((ARGS.host, ARGS.port), Handler)

    def stop(signum, frame):
        threading.Thread(target=httpd.shutdown, daemon=True).start()
    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    sys.stderr.write("stub EPG server on %s\n" % BASE)
    sys.stderr.flush()
    httpd.serve_forever(poll_interval=0.1)
    httpd.server_close()


if __name__ == "__main__":
    main()
