// Seeds the local Parse Server through its REST API with the master key, clearing what it wrote
// before: the ad config (its schema JSON in the File field nadpps_file of the class that
// assets/extSettings names as classQuery), Tags, the promo rows of init_predes_3_7 and predes, and
// CustomDialog. `node seed.js` writes the default config; `node seed.js '<schema json>'` writes
// that schema in its place.
const fs = require('fs');
const path = require('path');

const config = require('./config.json');
const settings = JSON.parse(fs.readFileSync(path.join(__dirname, '../src/main/assets/extSettings'), 'utf8'));
const api = config.serverURL;
const headers = {
  'X-Parse-Application-Id': config.appId,
  'X-Parse-Master-Key': config.masterKey,
};

const defaultSchema = {
  settings: { active: true, enabled: true, storePub: 3, baseTasks: 30 },
  interstitials: [{ name: 'admob', order: 1 }, { name: 'facebook', order: 2 }, { name: 'startapp', order: 3 }],
  banners: [{ name: 'admob', order: 1 }, { name: 'facebook', order: 2 }, { name: 'startapp', order: 3 }],
  baseTasks: [{ name: 'outadmob', order: 1 }, { name: 'appnext', order: 2 }],
};

async function call(method, route, body, contentType = 'application/json') {
  const res = await fetch(api + route, {
    method,
    headers: { ...headers, 'Content-Type': contentType },
    body: body === undefined || typeof body === 'string' ? body : JSON.stringify(body),
  });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${route}: ${res.status} ${JSON.stringify(json)}`);
  return json;
}

async function clear(className) {
  const { results } = await call('GET', `/classes/${className}?limit=1000&keys=objectId`);
  await Promise.all(results.map((o) => call('DELETE', `/classes/${className}/${o.objectId}`)));
}

async function file(name, content, type) {
  const saved = await call('POST', `/files/${name}`, content, type);
  return { __type: 'File', name: saved.name, url: saved.url };
}

const create = (className, row) => call('POST', `/classes/${className}`, row);
const pointer = (className, objectId) => ({ __type: 'Pointer', className, objectId });

function promoPage(packageApp) {
  const store = `market://details?id=${packageApp}`;
  const alt = `https://play.google.com/store/apps/details?id=${packageApp}`;
  return `<!DOCTYPE html><html><body><h1>${packageApp}</h1>`
    + `<button onclick="JSInterface.goStoreWithAlt('${store}', '${alt}')">Install</button></body></html>`;
}

async function promoRows(className, tags) {
  const rows = [
    { package_app: 'com.example.puzzle', activo: true, ignoreTag: true, priority: 3 },
    { package_app: 'com.example.racing', activo: true, ignoreTag: false, priority: 1, tag: 'unitygame' },
    { package_app: 'com.example.farm', activo: true, ignoreTag: false, priority: 5, tag: 'othergame' },
    { package_app: 'com.example.retired', activo: false, ignoreTag: true, priority: 5 },
  ];
  for (const { tag, ...row } of rows) {
    const page = await file(`${row.package_app}.html`, promoPage(row.package_app), 'text/html');
    await create(className, { ...row, html_url: page.url, ...(tag && { packageTags: pointer('Tags', tags[tag]) }) });
  }
}

async function seed(schema) {
  const classes = [settings.classQuery, 'Tags', 'init_predes_3_7', 'predes', 'CustomDialog'];
  for (const className of classes) await clear(className);

  const schemaFile = await file('schema.json', JSON.stringify(schema), 'application/json');
  await create(settings.classQuery, { nadpps_file: schemaFile });

  const tags = {};
  for (const tag of ['unitygame', 'othergame']) tags[tag] = (await create('Tags', { tag })).objectId;

  await promoRows('init_predes_3_7', tags);
  await promoRows('predes', tags);

  await create('CustomDialog', {
    title: 'New game', message: 'Try our new puzzle game!', positive: 'Install', negative: 'Later',
    url: 'market://details?id=com.example.puzzle', activo: true, ignoreTag: true,
  });
  await create('CustomDialog', {
    title: 'Not for this app', message: 'Tagged for another game', positive: 'OK', negative: 'No',
    url: 'https://example.com/other', activo: true, ignoreTag: false, packageTags: pointer('Tags', tags.othergame),
  });
}

seed(process.argv[2] ? JSON.parse(process.argv[2]) : defaultSchema)
  .then(() => console.log('Seeded the Parse server'))
  .catch((err) => {
    console.error(err);
    process.exit(1);
  });
